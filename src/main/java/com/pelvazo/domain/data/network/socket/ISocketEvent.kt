package com.pelvazo.domain.data.network.socket

import org.json.JSONObject

/**
 * A socket event, named by the string sent over the socket.
 */
interface ISocketEvent {
    val name: String

    interface Send {
        /**
         * What is emitted: the event and its JSON body.
         */
        interface Payload {
            val name: ISocketEvent
            val json: JSONObject
        }
    }
}
