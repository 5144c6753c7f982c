package com.pelvazo.domain.util

import com.google.gson.Gson
import com.pelvazo.domain.data.network.socket.ISocketEvent
import io.socket.client.Socket
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import org.json.JSONObject
import timber.log.Timber
import kotlin.coroutines.coroutineContext

/**
 * Gson output is parsed back into a JSONObject, so this throws JSONException for anything Gson
 * writes as a primitive or an array.
 */
fun Any.toJson(): JSONObject = JSONObject(Gson().toJson(this))

suspend inline fun <reified T> Socket.onEvent(
    event: String,
    crossinline block: suspend CoroutineScope.(T) -> Unit
) {
    Timber.d("subscribe on event $event")
    // Child of the caller's job, so handlers are cancelled together with the subscriber
    val handlerJob = Job(coroutineContext.job)

    on(event) {
        // Only the first event argument is decoded, and an event with no arguments throws here.
        val json = it.first().toString()
        // Decoding runs on the socket's callback thread before launch, so a parse failure is
        // thrown there and never reaches the handler.
        val data = deserialize<T>(json)

        // A failing handler cancels handlerJob, after which new events launch nothing.
        CoroutineScope(handlerJob).launch {
            block(data)
        }
    }
}

suspend fun Socket.onEvent(
    event: String,
    block: suspend CoroutineScope.() -> Unit
) {
    Timber.d("subscribe on event $event")
    // Child of the caller's job, so handlers are cancelled together with the subscriber
    val handlerJob = Job(coroutineContext.job)

    on(event) {
        CoroutineScope(handlerJob).launch {
            block()
        }
    }
}

fun Socket.emitEvent(payload: ISocketEvent.Send.Payload) {
    emit(payload.name.name, payload.json)
}

inline fun <reified T> deserialize(json: String): T {
    return Deserializer.json.decodeFromString(json)
}
