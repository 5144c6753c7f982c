/*
 * Checks the device services the graph builds against Robolectric's system services. It covers
 * wifi state through WifiManager, whether the screencast accessibility service counts as on, the
 * manifest entry of the device admin receiver, and a toast posted from a background thread. Each
 * result is read back from the system service or its shadow rather than from the graph.
 */
package com.pelvazo.domain

import android.app.admin.DeviceAdminInfo
import android.app.admin.DeviceAdminReceiver
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.wifi.WifiManager
import android.provider.Settings
import com.pelvazo.domain.admin.MdmAdminReceiver
import com.pelvazo.domain.util.ToastUtil.toast
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

class DeviceServicesTest : GraphTest() {

    @Test
    fun `wifi is read and set through the system wifi manager`() {
        val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val connectivity = graph.connectivityManager()

        // Disabling first makes the later enable an observable change, whatever state wifi started
        // in.
        connectivity.setWifiEnabled(false)
        assertFalse(wifiManager.isWifiEnabled)
        // The connectivity manager reads back the same WifiManager state it wrote.
        assertFalse(connectivity.isWifiEnabled())
        connectivity.setWifiEnabled(true)
        assertTrue(wifiManager.isWifiEnabled)
    }

    @Test
    fun `screencast service counts as on only with accessibility on and its class enabled`() {
        val repository = graph.accessibilityServiceInfoRepository()
        val resolver = context.contentResolver
        // The service is listed but the accessibility switch is still off, so it must not count as
        // on.
        Settings.Secure.putString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, SCREENCAST_SERVICE)
        assertFalse(repository.getAccessibilityServiceInfo().isScreencastServiceEnable)

        Settings.Secure.putInt(resolver, Settings.Secure.ACCESSIBILITY_ENABLED, 1)
        assertTrue(repository.getAccessibilityServiceInfo().isScreencastServiceEnable)

        // Accessibility stays on but only another service is listed, so the screencast service
        // counts as off again.
        Settings.Secure.putString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "com.other/.Service")
        assertFalse(repository.getAccessibilityServiceInfo().isScreencastServiceEnable)
    }

    @Test
    fun `admin receiver is registered with the admin permission and its policies`() {
        val receiver = context.packageManager.getReceiverInfo(
            ComponentName(context, MdmAdminReceiver::class.java), PackageManager.GET_META_DATA,
        )

        // Requiring BIND_DEVICE_ADMIN means only the system can bind the receiver.
        assertEquals(android.Manifest.permission.BIND_DEVICE_ADMIN, receiver.permission)
        assertEquals(R.xml.device_admin, receiver.metaData.getInt(DeviceAdminReceiver.DEVICE_ADMIN_META_DATA))
        // Building DeviceAdminInfo parses the policy XML named in the metadata and throws if that
        // file is malformed, so the construction itself is part of the check.
        val info = DeviceAdminInfo(context, ResolveInfo().apply { activityInfo = receiver })
        assertEquals(MdmAdminReceiver::class.java.name, info.receiverName)
    }

    @Test
    fun `toast is shown when called off the main thread`() {
        // join() makes sure toast was called on a worker thread and has returned before the main
        // looper runs.
        thread { context.toast("Enrolled") }.join()
        // Running the queued main-looper tasks lets the toast requested from the worker thread be
        // shown.
        ShadowLooper.idleMainLooper()

        assertEquals("Enrolled", ShadowToast.getTextOfLatestToast())
    }
}
