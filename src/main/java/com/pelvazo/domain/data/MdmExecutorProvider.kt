package com.pelvazo.domain.data

import android.content.Context
import android.content.Intent
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import timber.log.Timber

/**
 * Hands out the client of the MDM executor, the separate privileged app on the device.
 */
class MdmExecutorProvider @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    fun getInstance(): MdmExecutor = MdmExecutor(context)

    /**
     * Each command is an explicit broadcast to the executor app.
     */
    class MdmExecutor(private val context: Context) {
        val executorPackageName = "com.pelvazo.mdm.executor"

        fun uninstallApk(packageName: String) {
            send(ACTION_UNINSTALL_APK) { putExtra(EXTRA_PACKAGE_NAME, packageName) }
        }

        fun setGpsEnabled(enabled: Boolean) {
            send(ACTION_SET_GPS_ENABLED) { putExtra(EXTRA_ENABLED, enabled) }
        }

        fun setNfcEnabled(enabled: Boolean) {
            send(ACTION_SET_NFC_ENABLED) { putExtra(EXTRA_ENABLED, enabled) }
        }

        private fun send(action: String, extras: Intent.() -> Unit) {
            Timber.d("Executor command $action")
            context.sendBroadcast(Intent(action).setPackage(executorPackageName).apply(extras))
        }

        companion object {
            const val ACTION_UNINSTALL_APK = "com.pelvazo.mdm.executor.action.UNINSTALL_APK"
            const val ACTION_SET_GPS_ENABLED = "com.pelvazo.mdm.executor.action.SET_GPS_ENABLED"
            const val ACTION_SET_NFC_ENABLED = "com.pelvazo.mdm.executor.action.SET_NFC_ENABLED"
            const val EXTRA_PACKAGE_NAME = "packageName"
            const val EXTRA_ENABLED = "enabled"
        }
    }
}
