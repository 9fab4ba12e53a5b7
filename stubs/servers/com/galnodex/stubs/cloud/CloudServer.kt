// Stand-in for the vendor's cloud (accounts, licences, trial, PIN login, config, settings, reviews under
// mobile/, the app's CloudApi), which can't be had here. It is a licence and sign-in service, so it grants
// nothing: every request is refused as the cloud refuses one, HTTP 500 with its JSON error body {"error"},
// and the app's own handling of the refusal follows. It keeps the paths asked, in order. Base URL for the
// app: ${endpoint}/ (system property cloudApiEndPoint, core/AppBuildInfo).
package com.galnodex.stubs.cloud

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress

class CloudServer(port: Int = 0) {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    /** Every path the app asked for, in order. */
    val asked = mutableListOf<String>()

    val port: Int get() = server.address.port
    val endpoint: String get() = "http://127.0.0.1:$port"

    fun start(): CloudServer = apply {
        server.createContext("/") { exchange ->
            exchange.use {
                exchange.requestBody.readBytes()
                synchronized(asked) { asked += exchange.requestURI.path }
                println("cloud stand-in refused ${exchange.requestMethod} ${exchange.requestURI}")
                val body = """{"error":"Refused: no licence service here"}""".toByteArray()
                exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
                exchange.sendResponseHeaders(500, body.size.toLong())
                exchange.responseBody.write(body)
            }
        }
        server.start()
    }

    fun stop() = server.stop(0)
}
