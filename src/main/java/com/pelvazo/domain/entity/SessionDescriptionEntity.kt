package com.pelvazo.domain.entity

sealed class SessionDescriptionEntity {
    data class Answer(val sdp: String) : SessionDescriptionEntity()
    data class Offer(val sdp: String) : SessionDescriptionEntity()
}
