/*
 * Enqueues HTTP downloads with the Fetch library into the external cache directory, or the
 * internal cache when there is none, and polls their status until they end. startDownload builds
 * the request and returns a Download.Fetch that wraps it, and awaitDownload must then be called
 * with that same object. awaitDownload checks once per second on the injected IO dispatcher and
 * reports progress as a fraction. getFileUri and getFileDescriptor reach the result through the
 * request's URI, and removeDownload drops the Fetch entry and deletes the file. Each method that
 * takes a Download throws IllegalArgumentException for anything other than a Download.Fetch.
 */
package com.pelvazo.domain.data.download

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.ParcelFileDescriptor
import androidx.core.content.FileProvider
import androidx.core.net.toFile
import com.pelvazo.domain.di.IoDispatcher
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.NetworkType
import com.tonyodev.fetch2.Priority
import com.tonyodev.fetch2.Request
import com.tonyodev.fetch2.Status
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import timber.log.Timber
import com.tonyodev.fetch2.Download as FetchDownload

class FetchDownloadManager @Inject constructor(
    @ApplicationContext private val context: Context,
    @IoDispatcher private val dispatcher: CoroutineDispatcher,
    private val fetch: Fetch
) : IDownloadManager {
    override fun startDownload(url: String, fileName: String): Download.Fetch {
        // An earlier file with the same name is deleted first, so a leftover from a previous
        // download is not left in place at the destination.
        val destinationFile = File(context.externalCacheDir ?: context.cacheDir, fileName).apply {
            delete()
        }

        // From Android 11 (R) a content URI from FileProvider is used. getUriForFile throws if the
        // authority does not name a provider whose paths cover this cache directory.
        val fileUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            FileProvider.getUriForFile(
                context,
                "com.pelvazo.mdm.App.fileprovider",
                destinationFile
            )
        } else {
            Uri.fromFile(destinationFile)
        }

        val request = Request(url, fileUri).apply {
            priority = Priority.HIGH
            networkType = NetworkType.ALL
        }

        // The success callback is null and enqueue errors are only logged, so startDownload
        // returns the Download.Fetch even when enqueuing fails.
        fetch.enqueue(
            request,
            null,
            { error ->
                Timber.tag(TAG).e(error.throwable, "Fetch enqueue error")
            }
        )
        return Download.Fetch(request)
    }

    override suspend fun awaitDownload(download: Download, onProgressChanged: ((Double) -> Unit)?) {
        if (download !is Download.Fetch) {
            throw IllegalArgumentException(INCOMPATIBLE_DOWNLOAD_TYPE)
        }

        withContext(dispatcher) {
            var keepTrackingStatus = true
            var isSuccess = false
            val pauseTracker = DownloadPauseTracker()

            // Each pass asks Fetch for the download's current state and then waits
            // STATUS_POLLING_INTERVAL_MILLIS (1000 ms). The callback ends the loop by clearing
            // keepTrackingStatus.
            while (isActive && keepTrackingStatus) {
                fetch.getDownload(download.id.toInt()) { d ->
                    when {
                        // A null result means Fetch holds no download with this id. Tracking stops
                        // with isSuccess still false, so DownloadFailedException follows.
                        d == null -> {
                            Timber.tag(TAG).e("Download is null for id ${download.id}")
                            keepTrackingStatus = false
                        }
                        else -> {
                            Timber.tag(TAG).d("[${download.id}] Download status: ${d.status}")

                            when (d.status) {
                                Status.COMPLETED -> {
                                    Timber.tag(TAG).d("[${download.id}] File has been downloaded")
                                    isSuccess = true
                                    keepTrackingStatus = false
                                }
                                Status.DOWNLOADING -> {
                                    onDownloading(d, onProgressChanged)
                                }
                                Status.PAUSED -> {
                                    // Each poll that finds the download paused adds 1000 ms to a
                                    // tracker created once per awaitDownload call. For example,
                                    // five paused polls add 5000 ms.
                                    pauseTracker.addPauseTime(STATUS_POLLING_INTERVAL_MILLIS)
                                    if (pauseTracker.isLimitExceeded()) {
                                        Timber.tag(TAG)
                                            .e("[${download.id}] Downloading has been paused for too long, abort")
                                        removeDownload(download)
                                        keepTrackingStatus = false
                                    }
                                }
                                // These states end tracking without success. The Fetch entry and
                                // the partial file are removed before the exception is thrown.
                                Status.FAILED,
                                Status.CANCELLED,
                                Status.REMOVED,
                                Status.DELETED -> {
                                    removeDownload(download)
                                    keepTrackingStatus = false
                                }
                                else -> {
                                    // Keep checking status
                                }
                            }
                        }
                    }
                }

                delay(STATUS_POLLING_INTERVAL_MILLIS)
            }

            // Reached after a null lookup, a failed or removed state, a pause over the limit, or
            // the coroutine no longer being active.
            if (!isSuccess) {
                throw DownloadFailedException()
            }
        }
    }

    override fun getFileUri(download: Download): Uri {
        if (download !is Download.Fetch) {
            throw IllegalArgumentException(INCOMPATIBLE_DOWNLOAD_TYPE)
        }
        return download.request.fileUri
    }

    override fun getFileDescriptor(download: Download): ParcelFileDescriptor? {
        if (download !is Download.Fetch) {
            throw IllegalArgumentException(INCOMPATIBLE_DOWNLOAD_TYPE)
        }
        val fileUri = getFileUri(download)
        // Opens the file read-only through the content resolver, which handles both the content
        // URI and the file URI that startDownload can produce.
        return context.contentResolver.openFileDescriptor(fileUri, "r")
    }

    override fun removeDownload(download: Download) {
        if (download !is Download.Fetch) {
            throw IllegalArgumentException(INCOMPATIBLE_DOWNLOAD_TYPE)
        }

        // The file is deleted after the Fetch entry is removed. Content URIs from Android 11 (R)
        // on go through the resolver, because androidx toFile only accepts file-scheme URIs.
        fetch.remove(download.id.toInt())
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            context.contentResolver.delete(
                getFileUri(download), null, null
            )
        } else {
            val deleted = getFileUri(download).toFile().delete()
            Timber.tag(TAG).d("File was deleted for download with id ${download.id}: $deleted")
        }
    }

    private fun onDownloading(download: FetchDownload, onProgressChanged: ((Double) -> Unit)?) {
        // Fetch reports a whole percentage, so 45 becomes 0.45. A negative value is clamped to 0.0
        // before the callback is invoked.
        val progress = download.progress / 100.0
        // Integer division by 1000, not 1024, so 1,536,999 bytes logs as 1536 kB.
        val downloadedKb = download.downloaded / BYTES_IN_KILOBYTE
        Timber.tag(TAG)
            .d("[${download.id}] Download progress: ${download.progress}, $downloadedKb kB downloaded")
        onProgressChanged?.invoke(progress.coerceAtLeast(0.0))
    }

    companion object {
        private const val BYTES_IN_KILOBYTE = 1000
        private const val STATUS_POLLING_INTERVAL_MILLIS = 1000L

        private const val TAG = "FetchDownloadManager"
        private const val INCOMPATIBLE_DOWNLOAD_TYPE = "Download is not of type Download.Fetch"
    }
}
