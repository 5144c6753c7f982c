// Stand-in for the MDM server, for the example and the tests: a small HTTP server on 127.0.0.1
// serving the paths of com.pelvazo.domain.data.network.Api. Enrollment issues a token, uploads
// are refused without it and kept for reading back, the version list is read from a data file.
package com.pelvazo.domain.stub

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class MdmServerStub(private val versionsFile: File = File("stubs/server/versions.json")) {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val tokens = ConcurrentHashMap<String, String>()
    private val uploads = ConcurrentHashMap<String, MutableList<Upload>>()

    /** An upload as received: the enrollment id of its token and its JSON body. */
    class Upload(val enrollmentId: String, val body: JsonElement)

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/"

    /** Upload paths answered with 503, as by a server that is down for them. */
    val unavailable: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** Enrollment ids by the token issued for them. */
    val enrollments: Map<String, String> get() = tokens

    init {
        server.createContext("/api/v1/") { exchange -> exchange.use { handle(it) } }
    }

    fun start(): MdmServerStub = apply { server.start() }

    fun stop() = server.stop(0)

    fun received(path: String): List<Upload> = uploads[path].orEmpty()

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        when {
            path == "/api/v1/enroll" && exchange.requestMethod == "POST" -> {
                val id = JsonParser.parseString(exchange.requestBody.reader().readText())
                    .asJsonObject.get("enrollmentId")?.asString
                if (id.isNullOrBlank()) return exchange.respond(400, """{"error":"enrollmentId missing"}""")
                val token = UUID.randomUUID().toString()
                tokens[token] = id
                exchange.respond(200, Gson().toJson(mapOf("token" to token)))
            }
            path == "/api/v1/applications/versions" && exchange.requestMethod == "GET" -> {
                if (!versionsFile.isFile) return exchange.respond(500, """{"error":"no version list"}""")
                exchange.respond(200, versionsFile.readText())
            }
            exchange.requestMethod == "POST" && path in UPLOAD_PATHS -> {
                if (path in unavailable) return exchange.respond(503, """{"error":"unavailable"}""")
                val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
                val id = tokens[token] ?: return exchange.respond(401, """{"error":"unknown token"}""")
                val body = JsonParser.parseString(exchange.requestBody.reader().readText())
                uploads.computeIfAbsent(path) { CopyOnWriteArrayList() }.add(Upload(id, body))
                exchange.respond(200, "{}")
            }
            else -> exchange.respond(404, """{"error":"not found"}""")
        }
    }

    private fun HttpExchange.respond(status: Int, json: String) {
        val bytes = json.toByteArray()
        responseHeaders.add("Content-Type", "application/json")
        sendResponseHeaders(status, bytes.size.toLong())
        responseBody.write(bytes)
    }

    companion object {
        val UPLOAD_PATHS = setOf(
            "/api/v1/device/one-time-update",
            "/api/v1/device/applications",
            "/api/v1/device/screen",
            "/api/v1/device/battery",
            "/api/v1/device/others",
            "/api/v1/applications/installation-states",
        )
    }
}
