/*
 * Checks enrolment through the graph: registration stores the id and token, the session start
 * uploads the device data, and a failure at either step fails the enrolment. Device values are set
 * on Robolectric shadows before enroll() so they can be matched in the five uploads the server
 * records.
 */
package com.pelvazo.domain

import android.content.Context
import android.os.BatteryManager
import android.os.PowerManager
import android.telephony.TelephonyManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class EnrollmentTest : GraphTest() {

    @Test
    fun `enrolment stores id and token and starts the session`() {
        // enroll registers and then starts the session, so both effects are visible once it
        // returns.
        enroll("enrollment-42")

        assertTrue(server.enrollments.containsValue("enrollment-42"))
        // runBlocking is needed because this test function is not itself a coroutine.
        assertEquals("enrollment-42", runBlocking { graph.getDeviceIdUseCase()(Unit).getOrThrow() })
        // The session start sent the device data with the token issued for this id.
        assertEquals("enrollment-42", server.received("/api/v1/device/one-time-update").single().enrollmentId)
    }

    @Test
    fun `failed registration stores nothing, a failed session start fails the enrolment`() = runBlocking {
        assertTrue(graph.getDeviceIdUseCase()(Unit).isFailure)
        // An empty id makes registration fail, and the stored id stays unset afterwards.
        assertTrue(graph.enrollDeviceUseCase()("").isFailure)
        assertTrue(graph.getDeviceIdUseCase()(Unit).isFailure)
        // Without a stored token the server refuses uploads.
        assertTrue(graph.sendDeviceDataUseCase()(Unit).isFailure)
        assertTrue(server.received("/api/v1/device/others").isEmpty())

        // Registered, but the session start cannot send the device data.
        server.unavailable += "/api/v1/device/others"
        assertTrue(graph.enrollDeviceUseCase()("enrollment-7").isFailure)
    }

    @Test
    fun `device data reaches the server in five uploads with values read from the device`() {
        val battery = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
        // Capacity 73 and charging are set before enroll, because enrolment sends the battery
        // upload.
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 73)
        shadowOf(battery).setIsCharging(true)
        // With an empty SIM operator name, apnName in the others upload is expected to be N/A.
        shadowOf(context.getSystemService(TelephonyManager::class.java)).setSimOperatorName("")
        installApp("com.example.notes", "Notes", "2.0", 200)
        enroll()

        // Each path must have exactly one upload from this single enrolment.
        fun body(path: String) = server.received("/api/v1/device/$path").single().body.asJsonObject
        val app = body("applications").getAsJsonArray("applications").single().asJsonObject
        assertEquals("Notes", app.get("label").asString)
        assertEquals(200, app.get("versionCode").asLong)
        assertEquals(73, body("battery").get("batteryLevel").asInt)
        assertTrue(body("battery").get("isCharging").asBoolean)
        assertTrue(body("screen").get("isScreenOn").asBoolean)
        assertEquals(35, body("one-time-update").get("osVersion").asInt)
        assertEquals("N/A", body("others").get("apnName").asString)
        assertFalse(body("others").get("isAirplaneModeRestricted").asBoolean)
    }

    @Test
    fun `screen state is sent as the power manager reports it`() = runBlocking {
        enroll()
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        // The loop checks false first and then true, so each pass must change the reported value
        // instead of repeating the previous one.
        for (interactive in listOf(false, true)) {
            shadowOf(powerManager).setIsInteractive(interactive)
            graph.sendScreenStateUseCase()(Unit).getOrThrow()
            // last() takes the upload this pass sent, which comes after the one from enrolment.
            assertEquals(interactive, server.received("/api/v1/device/screen").last().body.asJsonObject.get("isScreenOn").asBoolean)
        }
    }
}
