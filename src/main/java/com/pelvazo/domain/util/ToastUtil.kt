/*
 * Shows short toasts from any thread by posting each one to a single main-looper handler.
 */
package com.pelvazo.domain.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

object ToastUtil {
    val handler = Handler(Looper.getMainLooper())

    fun Context.toast(text: String) {
        handler.post {
            Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
        }
    }
}
