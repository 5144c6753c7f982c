/*
 * Exercises the application use cases and repositories through the graph from GraphTest. It covers
 * queueing an installation, reporting installation states, uninstalling through broadcasts to the
 * executor, the uninstall activity, and installed versus server-requested versions. Tests that
 * upload call enroll() first so the server has a token. Apps that the repository reads are placed
 * on the device with installApp beforehand. Expected server-side values, such as the requested
 * version of com.example.notes, come from what MdmServerStub serves and records.
 */
package com.pelvazo.domain

import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import com.pelvazo.domain.data.MdmExecutorProvider.MdmExecutor
import com.pelvazo.domain.entity.AppInstallationState
import com.pelvazo.domain.entity.Application
import com.pelvazo.domain.entity.ApplicationVersion
import com.pelvazo.domain.entity.Checksum
import com.pelvazo.domain.stub.MdmServerStub
import com.pelvazo.domain.ui.UninstallationActivity
import com.pelvazo.domain.di.DaggerMdmComponent
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class ApplicationsTest : GraphTest() {
    /**
     * Version name 2.1.0 with code 210; these same values are expected back in the queue, the
     * stored state and the sent states.
     */
    private val notes = ApplicationVersion(Application("com.example.notes", "Notes"), "2.1.0", 210)

    @Test
    fun `enqueued installation reaches the queue collector and is recorded as ongoing`() = runBlocking {
        // The use case returns a Result, and getOrThrow makes a failure show up here rather than
        // as a confusing assertion mismatch below.
        graph.enqueueApplicationInstallationUseCase()(notes).getOrThrow()

        // first() suspends until the queue flow emits, so the enqueued version must be the first
        // value the flow yields.
        assertEquals(notes, graph.getApplicationInstallationQueueUseCase()(Unit).first())
        // single() also checks that exactly one state was stored for the one enqueued version.
        val state = graph.appInstallationRepository().getInstallationStates().single()
        assertEquals(AppInstallationState(notes, AppInstallationState.State.Ongoing()), state)
    }

    @Test
    fun `installation states reach the server with status and percent`() = runBlocking {
        // Enrolment gives the server the token it needs before it accepts the upload.
        enroll()
        val states = listOf(
            AppInstallationState(notes, AppInstallationState.State.Ongoing(0.456)),
            AppInstallationState(notes, AppInstallationState.State.Success),
            AppInstallationState(notes, AppInstallationState.State.Fail),
        )

        graph.sendAppInstallationStatesUseCase()(states).getOrThrow()

        // received(path) lists the recorded requests for that path; single() requires all three
        // states to go in one request as a JSON array.
        val sent = server.received("/api/v1/applications/installation-states").single().body.asJsonArray
            .map { it.asJsonObject }
        assertEquals(listOf("pending", "succeed", "failed"), sent.map { it.get("status").asString })
        // Progress 0.456 becomes 45.6 percent and is expected as 46, not the 45 that truncation
        // would give.
        assertEquals(46, sent[0].get("percent").asInt)
        // Only the ongoing state carries a percent; the success and fail entries leave the field
        // out entirely.
        assertTrue(sent.drop(1).none { it.has("percent") })
        assertEquals("com.example.notes", sent[0].get("packageName").asString)
        assertEquals("2.1.0", sent[0].get("versionName").asString)
    }

    @Test
    fun `uninstall of an installed app goes to the executor, of a missing one does nothing`() = runBlocking {
        // Uninstalling a package that is not on the device must still succeed while sending
        // nothing; the single() below checks that.
        graph.uninstallApplicationUseCase()(Application("com.example.missing")).getOrThrow()
        installApp("com.example.notes", "Notes")
        graph.uninstallApplicationUseCase()(Application("com.example.notes")).getOrThrow()

        // single() proves that the missing app produced no command and the installed one produced
        // exactly one.
        val command = executorCommands().single()
        assertEquals(MdmExecutor.ACTION_UNINSTALL_APK, command.action)
        assertEquals("com.example.notes", command.getStringExtra(MdmExecutor.EXTRA_PACKAGE_NAME))

        // The executor call fails: the uninstall fails.
        val refusing = object : ContextWrapper(context) {
            override fun sendBroadcast(intent: Intent) = throw SecurityException("executor refused")
        }
        // A separate graph is built on the throwing context, while the shared graph keeps the
        // normal one; notes stays installed because the wrapper delegates its package manager.
        val refusingGraph = DaggerMdmComponent.factory().create(refusing, server.baseUrl, SCREENCAST_SERVICE)
        assertTrue(refusingGraph.uninstallApplicationUseCase()(Application("com.example.notes")).isFailure)
    }

    @Test
    fun `uninstallation activity opens the system uninstall and finishes`() {
        // The package to remove travels as a package: URI in the intent data, and the activity
        // must pass it on unchanged.
        val intent = Intent(context, UninstallationActivity::class.java).setData(Uri.parse("package:com.example.notes"))
        // Only onCreate runs, so the activity must start the system intent and call finish there.
        val activity = Robolectric.buildActivity(UninstallationActivity::class.java, intent).create().get()

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DELETE, started.action)
        assertEquals("package:com.example.notes", started.dataString)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun `installed, current and requested versions`() = runBlocking {
        // Notes 2.0 with code 200, older than the 210 the server requests for it below.
        installApp("com.example.notes", "Notes", "2.0", 200)
        // A system app (FLAG_SYSTEM) that must not appear in the installed list.
        installApp("com.example.system", "System", flags = ApplicationInfo.FLAG_SYSTEM)
        val repository = graph.applicationVersionRepository()

        // Only the non-system app is listed, so the system one is filtered out by its flags.
        assertEquals(listOf("com.example.notes"), repository.getInstalledApplicationVersions().map { it.application.packageName })
        val current = repository.getCurrentVersion(Application("com.example.notes"))
        assertEquals(ApplicationVersion(Application("com.example.notes", "Notes"), "2.0", 200L), current)
        // A package that is not on the device yields null rather than an error.
        assertNull(repository.getCurrentVersion(Application("com.example.missing")))

        // The requested version comes from the server; !! fails the test if it is null.
        val requested = repository.getRequestedVersion(Application("com.example.notes"))!!
        assertEquals(210L, requested.versionCode)
        assertEquals("http://127.0.0.1/apk/notes-2.1.0.apk", requested.versionUrl)
        // The checksum the server lists for this version, wrapped in Checksum.
        assertEquals(Checksum("9f86d081884c7d659a2feaa0c55ad015a3bf4f1b2b0b822cd15d6c15b0f00a08"), requested.versionChecksum)
    }

    @Test
    fun `requested version is null when the server lacks it or fails, without checksum when malformed`() = runBlocking {
        val repository = graph.applicationVersionRepository()
        // A package the server does not list gives null.
        assertNull(repository.getRequestedVersion(Application("com.example.unknown")))
        // com.example.camera is listed with a malformed checksum, so the version is still returned
        // but its versionChecksum is null.
        assertNull(repository.getRequestedVersion(Application("com.example.camera"))!!.versionChecksum)

        // A server built on a file that does not exist, so requests to it fail.
        val failing = MdmServerStub(File("missing.json")).start()
        try {
            // The screencast service is null here because this graph is only used for the version
            // request.
            val failingGraph = DaggerMdmComponent.factory().create(context, failing.baseUrl, null)
            assertNull(failingGraph.applicationVersionRepository().getRequestedVersion(Application("com.example.notes")))
        } finally {
            // The server is stopped in finally so it is released even when the assertion fails;
            // the shared server is stopped by GraphTest's @After.
            failing.stop()
        }
    }
}
