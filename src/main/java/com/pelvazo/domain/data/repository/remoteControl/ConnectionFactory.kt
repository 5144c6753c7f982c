/*
 * Builds one WebRTC PeerConnectionFactory when this singleton is created. The init block
 * initializes WebRTC and creates a hardware-accelerated encoder on the shared EglBaseProvider
 * context. It adds a decoder factory that excludes two named H.264 decoders and falls back to
 * software decoding, plus a mono 16-bit, 16 kHz Java audio module. Because factory is set in init,
 * callers can read it right away without calling any setup method first.
 */
package com.pelvazo.domain.data.repository.remoteControl

import android.content.Context
import android.media.AudioFormat
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import org.webrtc.DefaultVideoEncoderFactory
import org.webrtc.HardwareVideoDecoderFactory
import org.webrtc.PeerConnectionFactory
import org.webrtc.SoftwareVideoDecoderFactory
import org.webrtc.VideoDecoderFactory
import org.webrtc.audio.JavaAudioDeviceModule

@Singleton
class ConnectionFactory @Inject constructor(
    @ApplicationContext private val context: Context,
) {

    /**
     * These names are rejected by the decoder filter. Property initializers and init run in
     * declaration order, and the filter can run while init checks supportedCodecs, so these must
     * stay above init or they would still be null then.
     */
    val CODEC_CANONICAL_NAME_EXYNOS_H264 = "OMX.Exynos.avc.dec"
    val CODEC_CANONICAL_NAME_HUAWEI_H264 = "OMX.qcom.video.decoder.avc"

    val factory: PeerConnectionFactory

    init {
        factory = createPeerConnectionFactory()
    }

    private fun createPeerConnectionFactory(): PeerConnectionFactory {
        val initializationOptions =
            PeerConnectionFactory.InitializationOptions.builder(context).createInitializationOptions()

        // WebRTC must be initialized before the builder can create a factory.
        PeerConnectionFactory.initialize(initializationOptions)
        val options = PeerConnectionFactory.Options()
        val encoderFactory =
            DefaultVideoEncoderFactory(EglBaseProvider.eglBase.eglBaseContext, true, true)
        val decoderFactory = getVideoDecoderFactory()
        return PeerConnectionFactory.builder()
            .setOptions(options)
            .setAudioDeviceModule(getAudioDeviceModule(context))
            .setVideoDecoderFactory(decoderFactory)
            .setVideoEncoderFactory(encoderFactory)
            .createPeerConnectionFactory()
    }

         private fun getVideoDecoderFactory(): VideoDecoderFactory {
            // The predicate keeps a hardware codec only if its name matches neither excluded name.
            var decoderFactory: VideoDecoderFactory =
                HardwareVideoDecoderFactory(EglBaseProvider.eglBase.eglBaseContext) { info ->
                    info.getName() != CODEC_CANONICAL_NAME_EXYNOS_H264 && info.getName() != CODEC_CANONICAL_NAME_HUAWEI_H264
                }
            // Fall back to software decoding when no hardware codec is usable
            if (decoderFactory.supportedCodecs.isEmpty()) {
                decoderFactory = SoftwareVideoDecoderFactory()
            }

             return decoderFactory
         }

    private fun getAudioDeviceModule(context: Context): JavaAudioDeviceModule {
        // The audio module records mono 16-bit PCM at 16000 Hz.
        return JavaAudioDeviceModule.builder(context)
            .setAudioFormat(AudioFormat.ENCODING_PCM_16BIT)
            .setSampleRate(16000)
            .setUseStereoInput(false)
            .createAudioDeviceModule()
    }
}
