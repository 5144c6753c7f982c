package com.pelvazo.domain.entity

/**
 * The SHA-256 digest of a file, as lower-case hex.
 */
data class Checksum(
    val sha256: String,
)
