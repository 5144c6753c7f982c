package com.pelvazo.domain.data.network.dto

class EnrollmentResponseDto(
    val token: String,
)
