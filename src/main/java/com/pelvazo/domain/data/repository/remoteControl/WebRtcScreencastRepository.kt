package com.pelvazo.domain.data.repository.remoteControl

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Job
import org.webrtc.PeerConnection

/**
 * Holds the running screencast, if any.
 */
@Singleton
class WebRtcScreencastRepository @Inject constructor() {
    var screencastSession: ScreencastSession? = null

    class ScreencastSession(
        val job: Job,
        val peerConnection: ScreencastPeerConnection,
    )

    class ScreencastPeerConnection(private val peerConnection: PeerConnection) {
        fun stop() {
            peerConnection.close()
        }
    }
}
