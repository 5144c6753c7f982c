/*
 * Supplies ICE servers for peer connections; the list is empty, so no STUN or TURN servers are
 * given.
 */
package com.pelvazo.domain.data.repository.remoteControl

import javax.inject.Inject
import org.webrtc.PeerConnection

class IceServerProvider @Inject constructor(){
    val iceServers : List<PeerConnection.IceServer> = listOf()
}
