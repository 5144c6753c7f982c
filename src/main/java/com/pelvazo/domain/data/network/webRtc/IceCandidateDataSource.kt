package com.pelvazo.domain.data.network.webRtc

import com.pelvazo.domain.entity.screencast.IceCandidateEntity
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Holds the ICE candidates received for the current screencast.
 */
@Singleton
class IceCandidateDataSource @Inject constructor() {
    val iceCandidates: MutableList<IceCandidateEntity> = mutableListOf()

    fun deleteIceCandidates() {
        iceCandidates.clear()
    }
}
