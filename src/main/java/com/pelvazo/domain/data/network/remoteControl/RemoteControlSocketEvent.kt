package com.pelvazo.domain.data.network.remoteControl

import com.pelvazo.domain.data.network.socket.ISocketEvent

open class RemoteControlSocketEvent(
    override val name: String,
) : ISocketEvent
