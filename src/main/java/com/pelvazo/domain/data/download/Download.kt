/*
 * Identifies a started download by the numeric id it was given.
 */
package com.pelvazo.domain.data.download

sealed class Download {

    abstract val id: Long

    data class DownloadManager(
        override val id: Long,
    ) : Download()

}
