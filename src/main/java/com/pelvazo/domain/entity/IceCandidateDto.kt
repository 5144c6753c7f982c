package com.pelvazo.domain.entity

data class IceCandidateDto(
    val sdp: String,
    val sdpMLineIndex: Int,
    val sdpMid: String,
)
