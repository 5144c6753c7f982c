/*
 * Enrols a Robolectric device with an MdmServerStub, then prints the issued token, the stored
 * device id and every upload the server received. The enrolment id comes from the enrollmentId
 * system property or falls back to a default, so the example can run with any id.
 */
package com.pelvazo.domain

import com.pelvazo.domain.di.DaggerMdmComponent
import com.pelvazo.domain.stub.MdmServerStub
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Example (not a test; see README): enrols a Robolectric device with the stand-in MDM server.
 */
@RunWith(RobolectricTestRunner::class)
class EnrollExample {
    @Test
    fun run() = runBlocking {
        val enrollmentId = System.getProperty("enrollmentId") ?: "example-enrollment"
        val server = MdmServerStub().start()
        val graph = DaggerMdmComponent.factory().create(RuntimeEnvironment.getApplication(), server.baseUrl, null)

        graph.enrollDeviceUseCase()(enrollmentId).getOrThrow()

        // enrollments maps each token to its enrolment id, so the token is found by matching the
        // value.
        println("token: ${server.enrollments.entries.single { it.value == enrollmentId }.key}")
        println("device id: ${graph.getDeviceIdUseCase()(Unit).getOrThrow()}")
        for (path in MdmServerStub.UPLOAD_PATHS) {
            server.received(path).forEach { println("server received $path: ${it.body}") }
        }
        server.stop()
    }
}
