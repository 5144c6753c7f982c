/*
 * Tests the WebRTC parts of the graph. It covers which decoder factory ConnectionFactory builds
 * from the hardware codecs Robolectric reports, answer creation from a peer connection, conversion
 * of ICE candidates and session descriptions, and stopping a screencast. AnsweringPeerConnection
 * replaces the native connection so its SdpObserver callbacks and close can be driven and
 * observed. Hardware decoders are added to ShadowMediaCodecList before the decoder factory is read
 * through a private getter once the graph has built its factory.
 */
package com.pelvazo.domain

import android.media.MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible
import android.media.MediaFormat
import com.pelvazo.domain.data.repository.remoteControl.ConnectionFactory
import com.pelvazo.domain.data.repository.remoteControl.WebRtcScreencastRepository.ScreencastPeerConnection
import com.pelvazo.domain.data.repository.remoteControl.WebRtcScreencastRepository.ScreencastSession
import com.pelvazo.domain.entity.IceCandidateDto
import com.pelvazo.domain.entity.SessionDescriptionEntity
import com.pelvazo.domain.entity.screencast.IceCandidateEntity
import com.pelvazo.domain.util.getSessionDescription
import com.pelvazo.domain.util.toDomain
import com.pelvazo.domain.util.toWebRtcIceCandidate
import com.pelvazo.domain.util.toWebRtcSessionDescription
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodecList
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.PeerConnection
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription
import org.webrtc.SoftwareVideoDecoderFactory
import org.webrtc.VideoDecoderFactory

class WebRtcTest : GraphTest() {

    /** A peer connection that answers with the given SDP, or fails without one. */
    private class AnsweringPeerConnection(private val answer: String?) : PeerConnection() {
        /**
         * Set by close, so a test can see that the connection was stopped.
         */
        var closed = false

        override fun createAnswer(observer: SdpObserver, constraints: MediaConstraints) {
            // The failure message is what getSessionDescription is expected to fail with.
            if (answer == null) observer.onCreateFailure("no offer")
            else observer.onCreateSuccess(SessionDescription(SessionDescription.Type.ANSWER, answer))
        }

        override fun close() {
            closed = true
        }
    }

    /**
     * Registers a hardware AVC decoder under the given name, at 1280x720 with the flexible YUV420
     * colour format, so the codec list offers it to the decoder factory.
     */
    private fun addHardwareDecoder(name: String) = ShadowMediaCodecList.addCodec(
        MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(false).setIsHardwareAccelerated(true)
            .setCapabilities(
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                    .setMediaFormat(MediaFormat.createVideoFormat("video/avc", 1280, 720))
                    .setProfileLevels(arrayOf()).setColorFormats(intArrayOf(COLOR_FormatYUV420Flexible)).build()
            ).build()
    )

    /**
     * The assertion fails the test if the connection factory could not be built.
     */
    private fun decoderFactory(): VideoDecoderFactory {
        val connectionFactory = graph.connectionFactory()
        assertNotNull(connectionFactory.factory)
        // getVideoDecoderFactory is private, so it is called by reflection.
        val method = ConnectionFactory::class.java.getDeclaredMethod("getVideoDecoderFactory").apply { isAccessible = true }
        return method.invoke(connectionFactory) as VideoDecoderFactory
    }

    @Test
    fun `connection factory is built with the hardware decoders less the excluded ones`() {
        addHardwareDecoder("OMX.Exynos.avc.dec")
        addHardwareDecoder("OMX.qcom.video.decoder.avc")
        addHardwareDecoder("c2.vendor.avc.decoder")

        // From the AVC decoders registered above, the resulting factory supports only H264.
        assertEquals(listOf("H264"), decoderFactory().supportedCodecs.map { it.name })
        // This graph is expected to have no ICE servers configured.
        assertTrue(graph.iceServerProvider().iceServers.isEmpty())
    }

    @Test
    fun `connection factory decodes in software when only excluded hardware decoders exist`() {
        addHardwareDecoder("OMX.Exynos.avc.dec")

        // When the only hardware decoder is excluded, decoding falls back to software.
        assertTrue(decoderFactory() is SoftwareVideoDecoderFactory)
    }

    @Test
    fun `answer is created from the peer connection, a creation failure fails`() = runBlocking {
        // The answer SDP becomes SessionDescriptionEntity.Answer with the same text.
        assertEquals(SessionDescriptionEntity.Answer("v=0"), AnsweringPeerConnection("v=0").getSessionDescription())
        // A creation failure surfaces as an exception that carries the observer's message.
        assertEquals("no offer", runCatching { AnsweringPeerConnection(null).getSessionDescription() }.exceptionOrNull()?.message)
    }

    @Test
    fun `candidates and descriptions convert in the library's order`() {
        // Named arguments fix the entity's fields, and IceCandidate must come out with sdpMid,
        // sdpMLineIndex and sdp taken from them.
        val candidate = IceCandidateEntity(candidate = "candidate:1", sdpMLineIndex = 1, sdpMid = "video").toWebRtcIceCandidate()
        assertEquals(listOf("video", 1, "candidate:1"), listOf(candidate.sdpMid, candidate.sdpMLineIndex, candidate.sdp))
        // IceCandidate takes sdpMid first, and the DTO must receive each value under the matching
        // name.
        assertEquals(IceCandidateDto(sdp = "candidate:2", sdpMLineIndex = 0, sdpMid = "audio"), IceCandidate("audio", 0, "candidate:2").toDomain())

        val answer = SessionDescriptionEntity.Answer("a").toWebRtcSessionDescription()
        val offer = SessionDescriptionEntity.Offer("o").toWebRtcSessionDescription()
        // Answer maps to ANSWER and Offer to OFFER, with the description text kept.
        assertEquals(listOf(SessionDescription.Type.ANSWER, SessionDescription.Type.OFFER), listOf(answer.type, offer.type))
        assertEquals(listOf("a", "o"), listOf(answer.description, offer.description))
    }

    @Test
    fun `stopping the screencast cancels it, stops its connection and drops the candidates`() = runBlocking {
        // This is the data source's own mutable collection, so the clearing done by stop shows up
        // here.
        val candidates = graph.iceCandidateDataSource().iceCandidates
        candidates += IceCandidateEntity("candidate:1", 0, "video")
        // Stopping with no session running still succeeds and still clears the candidates.
        assertTrue(graph.stopWebRtcScreencastUseCase()(Unit).isSuccess)
        assertTrue(candidates.isEmpty())

        val job = Job()
        val peerConnection = AnsweringPeerConnection(null)
        // A session is set directly, with a fresh Job and an AnsweringPeerConnection, so the test
        // can observe what stop does to each.
        graph.webRtcScreencastRepository().screencastSession = ScreencastSession(job, ScreencastPeerConnection(peerConnection))
        candidates += IceCandidateEntity("candidate:2", 0, "video")

        assertTrue(graph.stopWebRtcScreencastUseCase()(Unit).isSuccess)

        // Stop must cancel the session's job, close its peer connection and clear the candidate
        // added since the first stop.
        assertTrue(job.isCancelled)
        assertTrue(peerConnection.closed)
        assertTrue(candidates.isEmpty())
    }
}
