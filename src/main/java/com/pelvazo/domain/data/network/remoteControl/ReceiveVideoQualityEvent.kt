/*
 * Declares the socket event that changes remote-control screencast quality, with a serializable
 * payload naming the connection and a quality string.
 */
package com.pelvazo.domain.data.network.remoteControl

import com.pelvazo.domain.entity.remoteControl.ScreencastVideoQuality
import com.pelvazo.domain.entity.remoteControl.ScreenshotQuality
import kotlinx.serialization.Serializable

object ReceiveVideoQualityEvent : RemoteControlSocketEvent(
    "v1:remoteControl:quality:change"
) {
    @Serializable
    data class Payload(
        val connectionId: String,
        val quality: String,
    ) {
        /**
         * Returns null whenever ScreenshotQuality.parse rejects the string.
         */
        fun toDomain(): ScreencastVideoQuality? {
            val screenshotQuality = ScreenshotQuality.parse(quality) ?: return null
            return ScreencastVideoQuality(screenshotQuality)
        }
    }
}
