/*
 * Chooses a download method from an optional executor version code and returns an IDownloadManager
 * for it. The manager is injected through dagger's Lazy, so the SystemDownloadManager is only
 * built on the first provide call.
 */
package com.pelvazo.domain.data.download

import dagger.Lazy
import javax.inject.Inject

class DownloadManagerProvider @Inject constructor(
    private val systemDownloadManager: Lazy<SystemDownloadManager>
) {

    companion object {
        private const val EXECUTOR_MIN_VERSION_CODE_FOR_FETCH_DOWNLOAD_METHOD = 1_001_000L
    }

    fun provide(executorVersionCode: Long?): IDownloadManager {
        return when (getDownloadMethod(executorVersionCode)) {
            DownloadMethod.FETCH -> systemDownloadManager.get()
            DownloadMethod.DOWNLOAD_MANAGER -> systemDownloadManager.get()
        }
    }

    private fun getDownloadMethod(executorVersionCode: Long?): DownloadMethod {
        return when {
            executorVersionCode == null -> DownloadMethod.FETCH
            // A null code or any code of at least 1_001_000 selects FETCH; for example, 1_000_999
            // selects DOWNLOAD_MANAGER.
            executorVersionCode >= EXECUTOR_MIN_VERSION_CODE_FOR_FETCH_DOWNLOAD_METHOD -> DownloadMethod.FETCH
            else -> DownloadMethod.DOWNLOAD_MANAGER
        }
    }

}
