/*
 * Names the download methods the provider can choose between.
 */
package com.pelvazo.domain.data.download

enum class DownloadMethod {
    DOWNLOAD_MANAGER,
    FETCH,
}
