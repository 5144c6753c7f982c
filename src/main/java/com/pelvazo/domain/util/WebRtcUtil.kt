/*
 * Bridges WebRTC callbacks and types to coroutines and domain entities. getSessionDescription
 * turns createAnswer's SdpObserver callbacks into one suspending call and returns just the
 * answer's SDP text. The other functions convert ICE candidates and session descriptions between
 * WebRTC and domain forms. getData reads the first socket-event argument as a JSON object.
 */
package com.pelvazo.domain.util

import com.pelvazo.domain.data.network.webRtc.event.SCREENCAST_TAG
import com.pelvazo.domain.entity.IceCandidateDto
import com.pelvazo.domain.entity.SessionDescriptionEntity
import com.pelvazo.domain.entity.screencast.IceCandidateEntity
import org.json.JSONObject
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.PeerConnection
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription
import timber.log.Timber
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

suspend fun PeerConnection.getSessionDescription(): SessionDescriptionEntity.Answer {
    // Suspends until createAnswer reports success or failure. A failure is rethrown from this call
    // as an exception.
    val sessionDescription = suspendCoroutine<SessionDescription> { continuation ->
        createAnswer(
            object : SdpObserver {
                override fun onCreateSuccess(sessionDescription: SessionDescription) {
                    Timber.d("$SCREENCAST_TAG onCreateSuccess ${sessionDescription.type}")
                    continuation.resume(sessionDescription)
                }

                // A set callback is not the expected result of createAnswer, so it fails the call
                // rather than resuming with no value.
                override fun onSetSuccess() {
                    Timber.d("$SCREENCAST_TAG onSetSuccess")
                    continuation.resumeWithException(IllegalStateException("Inappropriate method invocation"))
                }

                override fun onCreateFailure(message: String?) {
                    Timber.d("$SCREENCAST_TAG onCreateFailure")
                    continuation.resumeWithException(Exception(message))
                }

                override fun onSetFailure(message: String?) {
                    Timber.d("$SCREENCAST_TAG onSetFailure")
                    continuation.resumeWithException(Exception(message))
                }
            },
            MediaConstraints()
        )
    }

    return SessionDescriptionEntity.Answer(sessionDescription.description)
}

/**
 * Throws if the array is empty or if its first element is not a JSONObject.
 */
fun Array<Any>.getData(): JSONObject = this[0] as JSONObject

fun IceCandidateEntity.toWebRtcIceCandidate(): IceCandidate {
    return IceCandidate(sdpMid, sdpMLineIndex, candidate)
}

/**
 * The argument order differs between the two types: the candidate string goes last in IceCandidate
 * but first in IceCandidateDto.
 */
fun IceCandidate.toDomain(): IceCandidateDto = with(this) {
    IceCandidateDto(sdp, sdpMLineIndex, sdpMid)
}

fun SessionDescriptionEntity.toWebRtcSessionDescription(): SessionDescription {
    // This when has no else branch, so adding a SessionDescriptionEntity subtype stops it from
    // compiling until that subtype is mapped here.
    return when (this) {
        is SessionDescriptionEntity.Answer -> SessionDescription(SessionDescription.Type.ANSWER, sdp)
        is SessionDescriptionEntity.Offer -> SessionDescription(SessionDescription.Type.OFFER, sdp)
    }
}
