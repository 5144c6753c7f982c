/*
 * Wraps Android's DownloadManager: it enqueues a hidden download into the app's external cache
 * directory, then polls its status until it succeeds, fails or stays pending or paused too long.
 * startDownload returns a Download.DownloadManager carrying the system's download id. Every other
 * method needs that same object and throws IllegalArgumentException for any other Download
 * subtype. Polling runs on the injected IO dispatcher, and progress is reported as a fraction
 * through an optional callback.
 */
package com.pelvazo.domain.data.download

import android.app.DownloadManager
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.ParcelFileDescriptor
import androidx.core.net.toFile
import com.pelvazo.domain.di.IoDispatcher
import com.pelvazo.domain.util.getInt
import com.pelvazo.domain.util.getLong
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import kotlin.io.use
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import timber.log.Timber

class SystemDownloadManager @Inject constructor(
    @ApplicationContext private val context: Context,
    @IoDispatcher private val dispatcher: CoroutineDispatcher,
    internal val downloadManager: DownloadManager,
) : IDownloadManager {

    override fun startDownload(url: String, fileName: String): Download.DownloadManager {
        // Deleting any old file with this name first keeps a stale copy from being mistaken for
        // the new download.
        val destinationFile = File(context.externalCacheDir, fileName).apply {
            delete()
        }

        val request = DownloadManager.Request(Uri.parse(url))
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN)
            .setDestinationUri(Uri.fromFile(destinationFile))
            .setVisibleInDownloadsUi(false)

        // The returned id is the only handle for later status queries, file lookup and removal.
        val downloadId = downloadManager.enqueue(request)

        return Download.DownloadManager(downloadId)
    }

    /**
     * Suspends until the download succeeds, and throws DownloadFailedException on failure or a
     * too-long pause. The progress callback is only invoked while the status is running.
     */
    override suspend fun awaitDownload(
        download: Download,
        onProgressChanged: ((Double) -> Unit)?
    ) {
        if (download !is Download.DownloadManager) {
            throw IllegalArgumentException(INCOMPATIBLE_DOWNLOAD_TYPE)
        }

        withContext(dispatcher) {
            val pauseTracker = DownloadPauseTracker()

            // Filtering by id means the cursor holds at most one row, so only the first row is
            // read.
            val query = DownloadManager.Query()
                .setFilterById(download.id)

            while (isActive) {
                downloadManager.query(query).use { cursor ->
                    if (cursor.moveToFirst()) {
                        when (cursor.getInt(DownloadManager.COLUMN_STATUS)) {
                            DownloadManager.STATUS_RUNNING -> logProgress(
                                downloadId = download.id,
                                cursor = cursor,
                                onProgressChanged = onProgressChanged,
                            )
                            DownloadManager.STATUS_SUCCESSFUL -> {
                                Timber.tag(TAG).d("[${download.id}] File has been downloaded")
                                return@withContext
                            }
                            // Each pending or paused poll adds one polling interval, 1000 ms, to
                            // the tracker, so the limit is reached after that many consecutive
                            // one-second polls.
                            DownloadManager.STATUS_PENDING,
                            DownloadManager.STATUS_PAUSED -> {
                                pauseTracker.addPauseTime(STATUS_POLLING_INTERVAL_MILLIS)
                                if (pauseTracker.isLimitExceeded) {
                                    Timber.tag(TAG).d(
                                        "[${download.id}] Downloading has been paused for too long, abort",
                                    )
                                    // The download is removed before throwing, so the system stops
                                    // and discards it rather than resuming later.
                                    downloadManager.remove(download.id)
                                    throw DownloadFailedException()
                                }
                            }
                            DownloadManager.STATUS_FAILED -> {
                                throw DownloadFailedException()
                            }
                        }
                    }
                }

                // Any status not matched above, and any running state, waits one second before the
                // next query.
                delay(STATUS_POLLING_INTERVAL_MILLIS)
            }

            // Reached only when isActive turns false without delay having thrown first.
            throw DownloadFailedException()
        }
    }

    override fun getFileUri(download: Download): Uri? {
        if (download !is Download.DownloadManager) {
            throw IllegalArgumentException(INCOMPATIBLE_DOWNLOAD_TYPE)
        }

        return downloadManager.getUriForDownloadedFile(download.id)
    }

    override fun getFileDescriptor(download: Download): ParcelFileDescriptor? {
        if (download !is Download.DownloadManager) {
            throw IllegalArgumentException(INCOMPATIBLE_DOWNLOAD_TYPE)
        }

        return downloadManager.openDownloadedFile(download.id)
    }

    override fun removeDownload(download: Download) {
        if (download !is Download.DownloadManager) {
            throw IllegalArgumentException(INCOMPATIBLE_DOWNLOAD_TYPE)
        }

        downloadManager.remove(download.id)

        // From Android R onward, the file is deleted through the content resolver using its URI.
        // Earlier versions convert the URI to a File, and toFile throws for any URI whose scheme
        // is not file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getFileUri(download)?.let { uri ->
                context.contentResolver.delete(uri, null, null)
            }
        } else {
            val isFileDeleted = getFileUri(download)
                ?.toFile()
                ?.delete()
            Timber.tag(TAG).d("File was deleted for download with id ${download.id}: $isFileDeleted")
        }
    }

    private fun logProgress(
        downloadId: Long,
        cursor: Cursor,
        onProgressChanged: ((Double) -> Unit)?
    ) {
        // The callback receives a fraction, not a percentage: 500 of 2000 bytes gives 0.25.
        val bytesDownloaded = cursor.getLong(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)
        // An unknown total size gives a negative ratio, which is clamped to zero below
        val totalBytes = cursor.getLong(DownloadManager.COLUMN_TOTAL_SIZE_BYTES).takeIf { it != 0L } ?: -1L
        val percentage = (bytesDownloaded.toDouble() / totalBytes.toDouble()).coerceAtLeast(0.0)
        onProgressChanged?.invoke(percentage)
        // Integer division truncates, so 1999 bytes logs as 1 kB.
        val downloadedKb = bytesDownloaded / BYTES_IN_KILOBYTE
        Timber.d("[$downloadId] Downloading file: $downloadedKb kB downloaded")
    }

    private companion object {
        private const val TAG = "DownloadManager"
        private const val INCOMPATIBLE_DOWNLOAD_TYPE = "Download is not of type Download.DownloadManager"
        /**
         * Sets both the polling delay and the pause time added per pending or paused poll.
         */
        private const val STATUS_POLLING_INTERVAL_MILLIS = 1000L
        private const val BYTES_IN_KILOBYTE = 1000
    }

}
