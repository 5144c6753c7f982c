package com.pelvazo.domain.data.download

/**
 * Adds up the time a download has spent paused.
 */
class DownloadPauseTracker {
    private var pausedMillis = 0L

    val isLimitExceeded: Boolean
        get() = pausedMillis > MAX_PAUSE_MILLIS

    fun addPauseTime(millis: Long) {
        pausedMillis += millis
    }

    private companion object {
        const val MAX_PAUSE_MILLIS = 2 * 60 * 1000L
    }
}
