/*
 * Unit-tests small helpers under Robolectric. It covers mapping a received video-quality payload
 * to the domain type, decoding and emitting socket events through an unconnected Socket subclass
 * that records its emits, copying a stream in chunks, and LifecycleFlowCollector passing each
 * value with its scope. No graph or server is needed, so the class does not extend GraphTest.
 */
package com.pelvazo.domain

import com.pelvazo.domain.data.network.remoteControl.ReceiveVideoQualityEvent
import com.pelvazo.domain.data.network.socket.ISocketEvent
import com.pelvazo.domain.entity.remoteControl.ScreencastVideoQuality
import com.pelvazo.domain.entity.remoteControl.ScreenshotQuality
import com.pelvazo.domain.util.emitEvent
import com.pelvazo.domain.util.onEvent
import com.pelvazo.domain.util.writeFrom
import com.pelvazo.mdm.util.LifecycleFlowCollector
import io.socket.client.Manager
import io.socket.client.Socket
import io.socket.emitter.Emitter
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.net.URI
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.Serializable
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UtilTest {

    /**
     * Serializable so that onEvent can decode a JSON payload into it.
     */
    @Serializable
    data class Ping(val id: Int)

    /** A socket that is never connected and records what it emits. */
    private class RecordingSocket : Socket(Manager(URI("http://127.0.0.1:1")), "/", null) {
        /**
         * Each entry holds the event name followed by its arguments.
         */
        val emitted = mutableListOf<List<Any?>>()

        override fun emit(event: String, vararg args: Any?): Emitter {
            // The spread keeps each argument as its own list element after the name.
            emitted += listOf(event, *args)
            // Returns the socket itself, as Emitter.emit allows chaining.
            return this
        }
    }

    @Test
    fun `video quality event maps a known quality and drops an unknown one`() {
        assertEquals(
            ScreencastVideoQuality(ScreenshotQuality.HIGH),
            ReceiveVideoQualityEvent.Payload("connection-1", "high").toDomain(),
        )
        // An unknown quality yields null instead of throwing.
        assertNull(ReceiveVideoQualityEvent.Payload("connection-1", "ultra").toDomain())
    }

    @Test
    fun `socket events are decoded and handled, and payloads emitted by event name`() = runBlocking {
        val socket = RecordingSocket()
        val ping = CompletableDeferred<Ping>()
        val pong = CompletableDeferred<Unit>()
        // Handlers run as children of the subscriber, which stays active until cancelled.
        val subscriber = launch(start = CoroutineStart.UNDISPATCHED) {
            socket.onEvent<Ping>("ping") { ping.complete(it) }
            socket.onEvent("pong") { pong.complete(Unit) }
        }

        // extra is not a Ping field, and decoding must still succeed and yield Ping(7).
        socket.listeners("ping").single().call(JSONObject("""{"id":7,"extra":true}"""))
        // pong carries no payload, so its listener is called with no arguments.
        socket.listeners("pong").single().call()
        assertEquals(Ping(7), ping.await())
        pong.await()

        val json = JSONObject().put("quality", "low")
        socket.emitEvent(object : ISocketEvent.Send.Payload {
            override val name = ReceiveVideoQualityEvent
            override val json = json
        })
        // The payload's name maps to this wire event name, and the JSON goes as the only argument.
        assertEquals(listOf("v1:remoteControl:quality:change", json), socket.emitted.single())
        // Cancelling ends the handler children; otherwise runBlocking would wait for them forever.
        subscriber.cancel()
    }

    @Test
    fun `writeFrom copies every byte across several buffers`() {
        // With bufferSize 4096, the 10_000 bytes take three reads of 4096, 4096 and 1808, so the
        // last partial buffer is covered too.
        val bytes = ByteArray(10_000) { it.toByte() }
        val output = ByteArrayOutputStream()

        output.writeFrom(ByteArrayInputStream(bytes), bufferSize = 4096)

        assertArrayEquals(bytes, output.toByteArray())
    }

    @Test
    fun `flow collector hands each value with its scope in order`() = runBlocking {
        // A scope on the test's own context, which each callback must receive as the identical
        // instance.
        val scope = CoroutineScope(coroutineContext)
        val seen = mutableListOf<Pair<CoroutineScope, Int>>()

        // collect returns after the last value, so seen is complete when it is checked.
        flowOf(1, 2, 3).collect(LifecycleFlowCollector({ s, value -> seen += s to value }, scope))

        assertEquals(listOf(1, 2, 3), seen.map { it.second })
        seen.forEach { assertSame(scope, it.first) }
    }
}
