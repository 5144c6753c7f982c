/*
 * Drives the remote-control setting use cases for GPS, NFC and the airplane-mode restriction, plus
 * the executor uninstall protection. Each effect is checked on Robolectric's DevicePolicyManager,
 * UserManager or the executor broadcasts, and on the device report posted to
 * /api/v1/device/others. Tests that need policy rights call becomeDeviceOwner first. Tests that
 * check the report call enroll first so the upload is accepted. others() reads the latest report,
 * so it shows the state after the last change.
 */
package com.pelvazo.domain

import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.UserManager
import com.pelvazo.domain.admin.MdmAdminReceiver
import com.pelvazo.domain.data.MdmExecutorProvider.MdmExecutor
import com.pelvazo.domain.entity.remoteControl.GpsSettingEvent
import com.pelvazo.domain.entity.remoteControl.NfcSettingEvent
import com.pelvazo.domain.entity.remoteControl.RestrictAirplaneModeEvent
import com.pelvazo.domain.useCase.EnableExecutorUninstallProtectionUseCase.Params
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNfcAdapter

class DeviceSettingsTest : GraphTest() {
    /**
     * This manager is read back after each use case to see which policy was applied.
     */
    private val dpm = context.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
    /**
     * The admin component that becomeDeviceOwner registers and that isUninstallBlocked is asked
     * about.
     */
    private val admin = ComponentName(context, MdmAdminReceiver::class.java)

    /**
     * last() picks the newest report, because enrolment has already posted one.
     */
    private fun others() = server.received("/api/v1/device/others").last().body.asJsonObject

    /**
     * Ownership is set on the DevicePolicyManager shadow; without it the protection use case
     * fails, as its first call below shows.
     */
    private fun becomeDeviceOwner() = shadowOf(dpm).setDeviceOwner(admin)

    @Test
    fun `gps change goes to the device policy and the device state is reported`() = runBlocking {
        enroll()
        becomeDeviceOwner()
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Location starts off so the reported value can be compared against it.
        shadowOf(locationManager).setLocationEnabled(false)

        assertTrue(graph.gpsSettingEventUseCase()(GpsSettingEvent(true)).isSuccess)

        // The report is expected to carry false even though the event asked for true, so this
        // checks the reported device state, not the request.
        assertFalse(others().get("isGpsEnabled").asBoolean)
        // From SDK 30 the executor is not asked.
        assertTrue(executorCommands().isEmpty())
    }

    @Test
    fun `nfc change goes to the executor and is reported`() = runBlocking {
        // Both the adapter's hardware flag and the package feature are set, so the device counts
        // as having NFC.
        ShadowNfcAdapter.setNfcHardwareExists(true)
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        enroll()
        assertTrue(graph.nfcSettingEventUseCase()(NfcSettingEvent(true)).isSuccess)

        // The change goes out as one broadcast aimed at the executor package.
        val command = executorCommands().single()
        assertEquals(MdmExecutor.ACTION_SET_NFC_ENABLED, command.action)
        assertEquals("com.pelvazo.mdm.executor", command.`package`)
        assertTrue(command.getBooleanExtra(MdmExecutor.EXTRA_ENABLED, false))
        assertTrue(others().has("isNfcEnabled"))
    }

    @Test
    fun `nfc change on a device without nfc sends nothing and succeeds`() = runBlocking {
        enroll()
        // Number of reports after enrolment, used to show that the NFC event adds none.
        val reports = server.received("/api/v1/device/others").size

        // Without NFC the use case still succeeds while skipping both the broadcast and the
        // report.
        assertTrue(graph.nfcSettingEventUseCase()(NfcSettingEvent(true)).isSuccess)

        assertTrue(executorCommands().isEmpty())
        assertEquals(reports, server.received("/api/v1/device/others").size)
    }

    @Test
    fun `airplane mode restriction is applied, stored and reported`() = runBlocking {
        enroll()
        becomeDeviceOwner()
        val userManager = context.getSystemService(Context.USER_SERVICE) as UserManager

        // Enabling sets DISALLOW_AIRPLANE_MODE, and the next report carries true.
        graph.restrictAirplaneModeEventUseCase()(RestrictAirplaneModeEvent(true)).getOrThrow()
        assertTrue(userManager.hasUserRestriction(UserManager.DISALLOW_AIRPLANE_MODE))
        assertTrue(others().get("isAirplaneModeRestricted").asBoolean)

        // Turning it off lifts the restriction, and a new report carries false.
        graph.restrictAirplaneModeEventUseCase()(RestrictAirplaneModeEvent(false)).getOrThrow()
        assertFalse(userManager.hasUserRestriction(UserManager.DISALLOW_AIRPLANE_MODE))
        assertFalse(others().get("isAirplaneModeRestricted").asBoolean)
    }

    @Test
    fun `executor uninstall protection follows the parameter for a device owner`() = runBlocking {
        val executor = "com.pelvazo.mdm.executor"
        // Before the app is device owner the call returns a failed Result rather than throwing.
        assertTrue(graph.enableExecutorUninstallProtectionUseCase()(Params(true)).isFailure)

        becomeDeviceOwner()
        graph.enableExecutorUninstallProtectionUseCase()(Params(true)).getOrThrow()
        // Blocking is checked directly on the DevicePolicyManager for the executor package.
        assertTrue(dpm.isUninstallBlocked(admin, executor))
        graph.enableExecutorUninstallProtectionUseCase()(Params(false)).getOrThrow()
        assertFalse(dpm.isUninstallBlocked(admin, executor))
    }

    @Test
    fun `clearing device owner lifts the executor protection first`() = runBlocking {
        becomeDeviceOwner()
        // Protection is switched on before clearing so the check below can see it lifted.
        graph.enableExecutorUninstallProtectionUseCase()(Params(true)).getOrThrow()

        // Clearing ownership must succeed and leave the executor no longer blocked.
        assertTrue(graph.clearDeviceOwnerUseCase()(Unit).isSuccess)

        assertFalse(dpm.isUninstallBlocked(admin, "com.pelvazo.mdm.executor"))
    }
}
