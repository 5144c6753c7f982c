/*
 * Request body that carries only a non-null enrollment identifier.
 */
package com.pelvazo.domain.data.network.dto

data class EnrollmentRequestDto(
    val enrollmentId: String,
)
