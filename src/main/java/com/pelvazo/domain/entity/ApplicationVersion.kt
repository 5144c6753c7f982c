package com.pelvazo.domain.entity

data class ApplicationVersion(
    val application: Application,
    val versionName: String,
    val versionCode: Long,
    val versionUrl: String? = null,
    val versionChecksum: Checksum? = null,
)
