// Stand-in for the Yandex Disk REST API (cloud-api.yandex.net), which can't be had here. The app talks to it
// through the served SDK com.yandex.android:disk-restapi-sdk:1.03 (RestClient), which takes this server's
// endpoint as its serverURL. It holds the Disk in a folder of this machine ("app:/" and "disk:/" are its root)
// and serves the calls the app makes: list (GET v1/disk/resources), mkdir (PUT), delete (DELETE), and the
// upload and download links (GET v1/disk/resources/upload|download) with the PUT/GET on the link. It checks
// the "OAuth <token>" header and answers errors in the Disk's JSON, which the SDK turns into its exceptions.
package com.galnodex.stubs.yadisk

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.net.URLEncoder
import java.time.Instant

class YandexDiskServer(
    val root: File,
    private val token: String,
    port: Int = 0,
) {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    val port: Int get() = server.address.port
    val endpoint: String get() = "http://127.0.0.1:$port"

    fun start(): YandexDiskServer = apply {
        root.mkdirs()
        server.createContext("/") { exchange -> exchange.use { handle(it) } }
        server.start()
    }

    fun stop() = server.stop(0)

    @Synchronized
    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trimEnd('/')
        val query = params(exchange.requestURI.rawQuery)
        // The links handed out for upload and download carry no token, as the Disk's own links.
        val rawPath = exchange.requestURI.rawPath
        if (rawPath.startsWith(LINK)) return transfer(exchange, URLDecoder.decode(rawPath.removePrefix(LINK), "UTF-8"))
        if (exchange.requestHeaders.getFirst("Authorization") != "OAuth $token")
            return error(exchange, 401, "UnauthorizedError", "Unauthorized")
        val diskPath = query["path"].orEmpty()
        val file = local(diskPath) ?: return error(exchange, 400, "FieldValidationError", "Wrong path $diskPath")
        when ("${exchange.requestMethod} $path") {
            "GET /v1/disk/resources" -> list(exchange, diskPath, file, query)
            "PUT /v1/disk/resources" -> when {
                file.exists() -> error(exchange, 409, "DiskPathPointsToExistentDirectoryError", "$diskPath exists")
                file.parentFile?.isDirectory != true -> error(exchange, 409, "DiskPathDoesntExistsError", "No parent of $diskPath")
                else -> {
                    file.mkdir()
                    json(exchange, 201, link("$endpoint/v1/disk/resources?path=${encode(diskPath)}", "GET"))
                }
            }
            "DELETE /v1/disk/resources" ->
                if (!file.exists()) notFound(exchange, diskPath) else { file.deleteRecursively(); empty(exchange, 204) }
            "GET /v1/disk/resources/upload" -> when {
                file.exists() && query["overwrite"] != "true" ->
                    error(exchange, 409, "DiskResourceAlreadyExistsError", "$diskPath exists")
                file.parentFile?.isDirectory != true -> error(exchange, 409, "DiskPathDoesntExistsError", "No parent of $diskPath")
                else -> json(exchange, 200, link("$endpoint$LINK${encode(diskPath)}", "PUT"))
            }
            "GET /v1/disk/resources/download" ->
                if (!file.isFile) notFound(exchange, diskPath)
                else json(exchange, 200, link("$endpoint$LINK${encode(diskPath)}", "GET"))
            else -> error(exchange, 404, "NotFoundError", "Not found: ${exchange.requestMethod} $path")
        }
    }

    /** A resource; a folder lists its items sorted by name, a page of [limit] from [offset]. */
    private fun list(exchange: HttpExchange, diskPath: String, file: File, query: Map<String, String>) {
        if (!file.exists()) return notFound(exchange, diskPath)
        val resource = resource(file)
        if (file.isDirectory) {
            val children = file.listFiles().orEmpty().sortedBy { it.name }
            val offset = query["offset"]?.toIntOrNull() ?: 0
            val limit = query["limit"]?.toIntOrNull() ?: 20
            resource.add("_embedded", JsonObject().apply {
                addProperty("path", resource["path"].asString)
                addProperty("sort", query["sort"] ?: "name")
                addProperty("offset", offset)
                addProperty("limit", limit)
                addProperty("total", children.size)
                add("items", JsonArray().apply { children.drop(offset).take(limit).forEach { add(resource(it)) } })
            })
        }
        json(exchange, 200, resource)
    }

    /** The PUT of an upload link writes the file; the GET of a download link reads it. */
    private fun transfer(exchange: HttpExchange, diskPath: String) {
        val file = local(diskPath) ?: return error(exchange, 400, "FieldValidationError", "Wrong path $diskPath")
        when (exchange.requestMethod) {
            "PUT" -> {
                file.outputStream().use { exchange.requestBody.copyTo(it) }
                empty(exchange, 201)
            }
            "GET" -> {
                if (!file.isFile) return notFound(exchange, diskPath)
                exchange.sendResponseHeaders(200, file.length().takeIf { it > 0 } ?: -1)
                file.inputStream().use { it.copyTo(exchange.responseBody) }
            }
            else -> error(exchange, 405, "MethodNotAllowedError", exchange.requestMethod)
        }
    }

    private fun resource(file: File) = JsonObject().apply {
        val relative = file.relativeTo(root.canonicalFile).invariantSeparatorsPath
        addProperty("name", if (relative.isEmpty()) "disk" else file.name)
        addProperty("path", "disk:/$relative")
        addProperty("type", if (file.isDirectory) "dir" else "file")
        if (file.isFile) addProperty("size", file.length())
        addProperty("modified", Instant.ofEpochMilli(file.lastModified()).toString())
    }

    /** The folder's file for a Disk path; null for one that climbs out of the root. */
    private fun local(diskPath: String): File? {
        val relative = diskPath.removePrefix("app:").removePrefix("disk:").trim('/')
        val file = File(root, relative).canonicalFile
        return file.takeIf { it.path == root.canonicalPath || it.path.startsWith(root.canonicalPath + File.separator) }
    }

    private fun link(href: String, method: String) = JsonObject().apply {
        addProperty("href", href)
        addProperty("method", method)
        addProperty("templated", false)
    }

    private fun notFound(exchange: HttpExchange, diskPath: String) =
        error(exchange, 404, "DiskNotFoundError", "Resource not found: $diskPath")

    private fun error(exchange: HttpExchange, code: Int, error: String, description: String) =
        json(exchange, code, JsonObject().apply {
            addProperty("error", error)
            addProperty("description", description)
            addProperty("message", description)
        })

    private fun json(exchange: HttpExchange, code: Int, json: JsonObject) {
        val bytes = gson.toJson(json).toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun empty(exchange: HttpExchange, code: Int) = exchange.sendResponseHeaders(code, -1)

    private fun encode(text: String) = URLEncoder.encode(text, "UTF-8")

    private fun params(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { it.isNotEmpty() }
        .associate { pair ->
            val (k, v) = (pair.split('=', limit = 2) + "").take(2)
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }

    companion object {
        private const val LINK = "/link/"
        private val gson = Gson()

        /** Runs the server alone: YandexDiskServer folder token [port]. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = YandexDiskServer(File(args[0]), args[1], args.getOrNull(2)?.toInt() ?: 8091).start()
            println("Yandex Disk stand-in at ${server.endpoint}, holding ${server.root.absolutePath}")
        }
    }
}
