/*
 * Tests the DownloadManager-based downloader. It covers the choice between fetch and
 * DownloadManager by expected size, a hidden download into the external cache, polling for
 * progress until success or failure, and reading the finished file through a content provider.
 * Each download is driven by editing the status and byte counts of its shadow request, which
 * awaitDownload then observes. DownloadsProvider is registered under the downloads authority so
 * that the file URI the manager returns can be opened here.
 */
package com.pelvazo.domain

import android.app.DownloadManager
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.content.Context
import com.pelvazo.domain.data.download.Download
import com.pelvazo.domain.data.download.DownloadFailedException
import com.pelvazo.domain.data.download.DownloadManagerProvider
import com.pelvazo.domain.data.download.DownloadMethod
import com.pelvazo.domain.data.download.SystemDownloadManager
import java.io.File
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class DownloadTest : GraphTest() {
    private val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

    /**
     * Finds the shadow request behind a download id so a test can set its status and sizes.
     */
    private fun request(download: Download) = shadowOf(shadowOf(downloadManager).getRequest(download.id))

    @Test
    fun `system download manager downloads with progress`() = runBlocking {
        val provider = graph.downloadManagerProvider()
        // provide must return the same manager for null and for a given size, so one instance
        // serves both cases.
        val manager = provider.provide(null)
        assertSame(manager, provider.provide(1_000_000L))
        // getDownloadMethod is private, so it is reached by reflection; its parameter type is
        // java.lang.Long because it accepts null.
        val method = DownloadManagerProvider::class.java.getDeclaredMethod("getDownloadMethod", java.lang.Long::class.java)
            .apply { isAccessible = true }
        // null and 1_001_000 bytes pick FETCH while 1_000_999 picks DOWNLOAD_MANAGER, so the
        // switch lies between those two sizes.
        assertEquals(
            listOf(DownloadMethod.FETCH, DownloadMethod.FETCH, DownloadMethod.DOWNLOAD_MANAGER),
            listOf(null, 1_001_000L, 1_000_999L).map { method.invoke(provider, it) },
        )

        val download = manager.startDownload("http://127.0.0.1/apk/notes.apk", "notes.apk")
        val request = request(download)
        // The download runs without a notification and is kept out of the Downloads UI.
        assertEquals(DownloadManager.Request.VISIBILITY_HIDDEN, request.notificationVisibility)
        assertFalse(request.visibleInDownloadsUi)
        assertEquals(File(context.externalCacheDir, "notes.apk").path, request.destination.path)

        // A running request at 512 of 2048 bytes, which awaitDownload reports as 512 / 2048 =
        // 0.25.
        request.status = DownloadManager.STATUS_RUNNING
        request.bytesSoFar = 512
        request.totalSize = 2048
        val progress = mutableListOf<Double>()
        // The callback marks the request successful on its first progress report, so the wait ends
        // after exactly one report.
        val done = async { manager.awaitDownload(download) { progress += it; request.status = DownloadManager.STATUS_SUCCESSFUL } }
        done.await()

        assertEquals(listOf(0.25), progress)
        // Writes the file a finished download would leave, for the provider to serve.
        File(request.destination.path!!).writeText("apk")
        // Registering the provider under the downloads authority makes the content URI below
        // openable.
        Robolectric.setupContentProvider(DownloadsProvider::class.java, "downloads")
        // The URI ends in the download id, which DownloadsProvider takes as its last path segment.
        assertEquals("content://downloads/all_downloads/${download.id}", manager.getFileUri(download).toString())
        ParcelFileDescriptor.AutoCloseInputStream(manager.getFileDescriptor(download)).use {
            assertEquals("apk", it.reader().readText())
        }
        // Removing the download drops its request, leaving none.
        manager.removeDownload(download)
        assertEquals(0, shadowOf(downloadManager).requestCount)
    }

    @Test
    fun `a failed download or one paused past the limit fails, the paused one is removed`() = runTest {
        // The manager is built directly on a test dispatcher, so its polling runs on runTest's
        // virtual clock and the paused limit passes without real waiting.
        val manager = SystemDownloadManager(context, StandardTestDispatcher(testScheduler), downloadManager)
        val failed = manager.startDownload("http://127.0.0.1/a.apk", "a.apk")
        request(failed).status = DownloadManager.STATUS_FAILED
        val paused = manager.startDownload("http://127.0.0.1/b.apk", "b.apk")
        request(paused).status = DownloadManager.STATUS_PAUSED

        // A failed download throws DownloadFailedException.
        assertTrue(runCatching { manager.awaitDownload(failed, null) }.exceptionOrNull() is DownloadFailedException)
        // Both requests remain, so the failed download is not removed.
        assertEquals(2, shadowOf(downloadManager).requestCount)
        // A download left paused also ends in DownloadFailedException once the limit has passed.
        assertTrue(runCatching { manager.awaitDownload(paused, null) }.exceptionOrNull() is DownloadFailedException)
        // Only one request remains, so the paused download was removed.
        assertEquals(1, shadowOf(downloadManager).requestCount)
    }

    /** The system's downloads provider, serving the files in the app's external cache. */
    class DownloadsProvider : ContentProvider() {
        /**
         * The URI's last segment is the download id, whose shadow request holds the destination
         * path of the file.
         */
        private fun file(uri: Uri) = shadowOf(downloadManagerOf(context!!)).getRequest(uri.lastPathSegment!!.toLong()).let {
            File(shadowOf(it).destination.path!!)
        }

        private fun downloadManagerOf(context: Context) = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

        /**
         * Opens the file read-only, since the test only reads it.
         */
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY)

        /**
         * The other ContentProvider operations do nothing and return empty results; only openFile
         * is needed.
         */
        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor? = null
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<out String>?) = 0
    }
}
