package com.pelvazo.domain.entity.screencast

data class IceCandidateEntity(
    val candidate: String,
    val sdpMLineIndex: Int,
    val sdpMid: String,
)
