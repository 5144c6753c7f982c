/*
 * Holds one EglBase for the whole process, created on first access and shared by video encoding
 * and decoding.
 */
package com.pelvazo.domain.data.repository.remoteControl

import org.webrtc.EglBase

object EglBaseProvider {
    val eglBase : EglBase = EglBase.create()
}
