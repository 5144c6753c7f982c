package com.pelvazo.domain.data.download

import android.net.Uri
import android.os.ParcelFileDescriptor

interface IDownloadManager {
    fun startDownload(url: String, fileName: String): Download

    /**
     * Suspends until the download is done; throws DownloadFailedException when it fails.
     */
    suspend fun awaitDownload(download: Download, onProgressChanged: ((Double) -> Unit)?)

    fun getFileUri(download: Download): Uri?

    fun getFileDescriptor(download: Download): ParcelFileDescriptor?

    fun removeDownload(download: Download)
}
