/*
 * Reports whether the screencast accessibility service is switched on. It first reads the
 * ACCESSIBILITY_ENABLED secure setting. Only when that is 1 does it search the
 * ENABLED_ACCESSIBILITY_SERVICES string for the injected class name; otherwise the result is
 * false.
 */
package com.pelvazo.domain.data.repository.remoteControl

import android.content.Context
import android.provider.Settings
import com.pelvazo.domain.di.ScreencastServiceClass
import com.pelvazo.domain.entity.AccessibilityServiceInfo
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

class AccessibilityServiceInfoRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    @ScreencastServiceClass private val screencastServiceClass: String?
) {
    fun getAccessibilityServiceInfo(): AccessibilityServiceInfo {
        // A missing setting defaults to 0, which counts as accessibility being off.
        val enable = Settings.Secure.getInt(
            context.contentResolver,
            Settings.Secure.ACCESSIBILITY_ENABLED, 0
        )
        if (enable == 1) {
            val services = Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES
            )
            // A null class name gives false. The check is a plain substring match on the
            // colon-separated list, so any entry that contains the name counts as a match.
            val screencastServiceEnabled = screencastServiceClass?.let { services.contains(it) } ?: false

            return AccessibilityServiceInfo(
                isScreencastServiceEnable = screencastServiceEnabled
            )
        } else {
            return AccessibilityServiceInfo(
                isScreencastServiceEnable = false
            )
        }
    }
}
