/*
 * Base class for the graph tests. Each test instance starts its own MdmServerStub, builds the
 * Dagger graph on the Robolectric application against that server, and stops the server after the
 * test. Helpers enrol the device, install packages through the shadow package manager and collect
 * the broadcasts sent to the executor package.
 */
package com.pelvazo.domain

import android.app.Application
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import com.pelvazo.domain.di.DaggerMdmComponent
import com.pelvazo.domain.stub.MdmServerStub
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Creates the library's graph as a caller does, against the stand-in MDM server.
 */
@RunWith(RobolectricTestRunner::class)
abstract class GraphTest {
    /**
     * This is declared before graph because property initializers run in order and graph needs
     * server.baseUrl.
     */
    protected val server = MdmServerStub().start()
    protected val context: Application = RuntimeEnvironment.getApplication()
    protected val graph = DaggerMdmComponent.factory().create(context, server.baseUrl, SCREENCAST_SERVICE)

    @After
    fun stopServer() = server.stop()

    /**
     * getOrThrow makes an enrolment failure fail the calling test right away.
     */
    protected fun enroll(id: String = "enrollment-1") = runBlocking {
        graph.enrollDeviceUseCase()(id).getOrThrow()
    }

    /**
     * Installs an app on the Robolectric device.
     */
    protected fun installApp(
        packageName: String,
        label: String,
        versionName: String = "1.0",
        versionCode: Long = 1,
        flags: Int = 0,
    ) {
        // The label is set as nonLocalizedLabel, so reading the label needs no resources.
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            this.packageName = packageName
            this.versionName = versionName
            longVersionCode = versionCode
            applicationInfo = ApplicationInfo().apply {
                this.packageName = packageName
                nonLocalizedLabel = label
                this.flags = flags
            }
        })
    }

    /** The broadcasts sent to the MDM executor app. */
    protected fun executorCommands(): List<Intent> =
        shadowOf(context).broadcastIntents.filter { it.`package` == "com.pelvazo.mdm.executor" }

    companion object {
        /**
         * The accessibility service name given to the graph, in package/.Class form as the secure
         * settings list it.
         */
        const val SCREENCAST_SERVICE = "com.pelvazo.mdm/.ScreencastService"
    }
}
