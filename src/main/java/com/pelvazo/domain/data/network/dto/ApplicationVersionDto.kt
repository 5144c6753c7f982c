package com.pelvazo.domain.data.network.dto

import com.pelvazo.domain.entity.Checksum

/**
 * An item of the server's application version list.
 */
class ApplicationVersionDto(
    val packageName: String,
    val versionName: String?,
    val versionCode: Long?,
    val versionUrl: String?,
    val versionChecksum: String?,
)

private val SHA256_HEX = Regex("[0-9a-fA-F]{64}")

/**
 * Throws IllegalArgumentException unless the string is a SHA-256 digest in hex.
 */
fun String.asChecksum(): Checksum {
    require(matches(SHA256_HEX)) { "Malformed checksum: $this" }
    return Checksum(lowercase())
}
