// Stand-in for the accounting exchange server (REST under api/), which can't be had here. It serves the
// reference data it holds (a JSON file, stubs/servers/exchange-data.json, in the field names the app's
// mappers read), keeps the documents and rows the app sends (the "select" and "insert" lists of a document) and the
// arts and barcodes the device creates (a new art gets the server's id), answers scans from its arts' barcodes and
// checks Basic auth as the app sends it. A document's head edits (state, comment, client, warehouse) change the document it
// keeps; rows of a document it keeps as new (state_id "1", not yet taken to work) are refused until the device takes it to
// work. Documents to start with (the tasks the accounting system has for the devices) come from a JSON array file named by
// the system property exchangeDocs (a document's "task" rows, given by art_id, are what api/docs/tasks answers for it); pallet and box
// scans (api/packs/scan) are answered with the rows of its "packs"; print jobs (api/print: an art label, a document, a pack label) are
// kept with the device and user that sent them. Only the endpoints that the app's jobs call are served; any
// other answers 404, as a server without that endpoint would.
package com.galnodex.stubs.exchange

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64

class ExchangeServer(
    dataFile: File = File(System.getProperty("exchangeData") ?: "stubs/servers/exchange-data.json"),  // prop exchangeData: another data file
    port: Int = 0,
    private val login: String? = null,
    private val password: String? = null,
) {
    private val data: JsonObject = JsonParser.parseString(dataFile.readText()).asJsonObject
    private var server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    /** Documents the app sent, by id, with the rows (insert logs) of each. */
    val docs = linkedMapOf<String, JsonObject>()
    val rows = linkedMapOf<String, MutableList<JsonObject>>()

    /** The pack labels it generated (api/packs/generate), by document id. */
    val generatedPacks = linkedMapOf<String, MutableList<String>>()

    /** The tasks of the documents it started with (a document's "task" rows), by document id. */
    val tasks = linkedMapOf<String, List<JsonObject>>()

    init {
        System.getProperty("exchangeDocs")?.let { File(it) }?.takeIf { it.isFile }?.let { addDocs(it) }
    }

    /** Documents the accounting system gives the devices (a JSON array as exchangeDocs), at the start or later: new ones, or a kept one with a new task. */
    @Synchronized
    fun addDocs(file: File) = JsonParser.parseString(file.readText()).asJsonArray.map { it.asJsonObject }.forEach { doc ->
        doc.remove("task")?.asJsonArray?.let { task -> tasks[doc["id"].asString] = task.map { row(it.asJsonObject) } }
        docs[doc["id"].asString] = doc
    }

    /** Devices that have loaded the reference data since it last changed. */
    private val loadedBy = mutableSetOf<String>()
    val loggedIn = mutableSetOf<String>()

    /** The documents each device has had (sent it or got it), by device id. */
    private val given = mutableMapOf<String, MutableSet<String>>()

    val port: Int get() = server.address.port
    val endpoint: String get() = "http://127.0.0.1:$port"

    fun start(): ExchangeServer = apply {
        // up again after a stop: the same port, the same data it keeps
        if (stopped.remove(this)) server = HttpServer.create(InetSocketAddress("127.0.0.1", server.address.port), 0)
        server.createContext("/") { exchange -> exchange.use { handle(it) } }
        server.start()
        running += this
    }

    fun stop() { server.stop(0); running -= this; stopped += this }

    /** Replaces a list of reference data; the devices are told there is new data. */
    @Synchronized
    fun put(name: String, items: JsonArray) {
        data.add(name, items)
        loadedBy.clear()
    }

    @Synchronized
    private fun handle(exchange: HttpExchange) {
        if (!authorised(exchange)) return reply(exchange, 401, "Unauthorized")
        val path = exchange.requestURI.path.trimEnd('/')
        val query = params(exchange.requestURI.rawQuery)
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        if (body.isNotBlank()) println("exchange stand-in: ${exchange.requestMethod} ${exchange.requestURI} sent ${body.take(600)}")
        val device = query["device_id"].orEmpty()
        when ("${exchange.requestMethod} $path") {
            "GET /api/system/ping" -> ok(exchange, JsonObject().apply { addProperty("is_success", true) })
            "GET /api/system/info", "GET /api/system/version" ->
                ok(exchange, JsonObject().apply { addProperty("data", data["version"]?.asString ?: "1.0") })
            "POST /api/device/login" -> {
                loggedIn += device
                ok(exchange, JsonObject().apply {
                    addProperty("is_success", true)
                    addProperty("device_name", query["device_name"])
                    add("accounting_system", data["accounting_system"] ?: JsonObject())
                })
            }
            "POST /api/device/logout" -> {
                val wasIn = loggedIn.remove(device)
                if (wasIn) ok(exchange, success()) else error(exchange, "Device is not logged in")
            }
            "GET /api/device/data" -> ok(exchange, newDataFlags(device))
            "GET /api/units" -> list(exchange, "units", device)
            "GET /api/warehouses" -> list(exchange, "warehouses", device)
            // with an art (getArtCellsSelect/Insert): the cells that hold it; else the cells of the reference data
            "GET /api/cells" -> if (query["art_id"].isNullOrEmpty()) list(exchange, "cells", device) else artCells(exchange, query)
            "GET /api/cells/content" -> cellContent(exchange, query)
            "GET /api/cells/replace" -> replaceCell(exchange, query)
            "GET /api/clients" -> list(exchange, "clients", device)
            "GET /api/users" -> list(exchange, "users", device)
            "GET /api/users/roles" -> list(exchange, "roles", device)
            "GET /api/templates" -> list(exchange, "templates", device)
            "GET /api/barcode_templates" -> list(exchange, "barcode_templates", device)
            "GET /api/arts/sn_types" -> list(exchange, "sn_types", device)
            "GET /api/forms" -> list(exchange, "forms", device)
            "GET /api/forms/docs" -> list(exchange, "doc_forms", device)
            "GET /api/forms/content" -> list(exchange, "forms_content", device)
            "GET /api/arts/attrs/names" -> ok(exchange, data["attrs_names"] ?: JsonObject())
            "GET /api/arts/prices/names" -> ok(exchange, data["prices_names"] ?: JsonObject())
            "GET /api/arts/marks" -> list(exchange, "art_marks", device)
            "GET /api/crpt/key" -> ok(exchange, JsonObject().apply { addProperty("data", data["crpt_key"]?.asString) })
            "GET /api/arts" -> list(exchange, "arts", device)
            "GET /api/arts/parts" -> artsPart(exchange, query["part"]?.toIntOrNull() ?: 1, device)
            // a scan (api/arts/scan, api/docs/scan) in the shape its caller reads: arts by the query's barcode, a document, or a document's art rows
            "POST /api/arts/scan", "POST /api/docs/scan" -> scan(exchange, body, query)
            // an EGAIS mark scanned (api/egais/arts/scan): the EGAIS art of "egais_arts" whose "marks" hold it, or a handled error
            "POST /api/egais/arts/scan" -> JsonParser.parseString(body).asJsonObject["mark"]?.takeIf { it.isJsonPrimitive }?.asString.let { mark ->
                data["egais_arts"]?.asJsonArray?.firstOrNull { a -> a.asJsonObject["marks"]?.asJsonArray?.any { it.asString == mark } == true }
                    ?.let { ok(exchange, it) } ?: error(exchange, "EGAIS mark $mark not found")
            }
            // a document's EGAIS arts (api/egais/arts with doc_id, read by the doc sync): those of "egais_arts" that its task rows or the
            // rows kept for it name (egais_art id); without doc_id all of "egais_arts"
            "GET /api/egais/arts" -> ok(exchange, JsonArray().apply { egaisArts(query["doc_id"]).forEach { add(it) } })
            // the EGAIS marks book (Load data): the data's "egais_marks" (art_id: the EGAIS art's id, mark, pallet, box, coef)
            "GET /api/egais/arts/marks" -> list(exchange, "egais_marks", device)
            "PUT /api/arts" -> saveArt(exchange, body)
            "PUT /api/arts/barcodes" -> saveBarcode(exchange, body)
            // an art's stock (api/arts/rest): the qty of its "rests" (for a document's art those of the document's warehouse, with cell_barcode the "cell_rests" of that cell), or a handled error
            "GET /api/arts/rest" -> artRest(exchange, query)
            // a new barcode for an art (api/arts/barcodes/generate): the next in-store EAN-13 no art holds yet, in the asked unit and coef, kept on the art
            "POST /api/arts/barcodes/generate" -> generateBarcode(exchange, body)
            // a barcode taken off an art (api/arts/barcodes with art_id and barcode): gone from its barcodes, so a scan no longer finds it
            "DELETE /api/arts/barcodes" -> deleteBarcode(exchange, query)
            "PUT /api/docs" -> writeDoc(exchange, body, device)
            "PUT /api/docs/logs" -> writeRow(exchange, body)
            "PUT /api/docs/state" -> editDoc(exchange, body) { doc, request ->
                val state = request["state_id"]?.asString.orEmpty()
                // an empty state reopens a finished document; any other is the status the device set
                if (state.isEmpty()) doc.addProperty("is_finished", false) else doc.addProperty("state_id", state)
                null
            }
            "PUT /api/docs/comment" -> editDoc(exchange, body) { doc, request -> doc.add("comment", request["comment"]).let { null } }
            "PUT /api/docs/client" -> editDoc(exchange, body) { doc, request ->
                val id = request["client_id"]?.asString
                doc.add("client", data["clients"]?.asJsonArray?.firstOrNull { it.asJsonObject["id"]?.asString == id } ?: return@editDoc "Client $id not found")
                null
            }
            "PUT /api/docs/warehouse" -> editDoc(exchange, body) { doc, request ->
                val id = request["warehouse_id"]?.asString
                val warehouse = data["warehouses"]?.asJsonArray?.firstOrNull { it.asJsonObject["id"]?.asString == id } ?: return@editDoc "Warehouse $id not found"
                doc.add(if (request["warehouse_type"]?.asInt == 2) "warehouse_2" else "warehouse_1", warehouse)
                null
            }
            "DELETE /api/docs/logs" -> {
                rows.remove(query["doc_id"])
                ok(exchange, success())
            }
            "DELETE /api/docs" -> {
                val id = query["doc_id"]
                if (docs.remove(id) == null) error(exchange, "Document $id not found") else ok(exchange, success())
            }
            "POST /api/docs/sync" -> docHeads(exchange, body, device)
            // a multi-doc's poll (no log type asked): the rows other devices selected since last_request_at ("group_logs" of the doc)
            "GET /api/docs/logs" -> if (query["type"] == null && docs[query["doc_id"]]?.has("group_logs") == true) groupLogs(exchange, query) else
                ok(exchange, JsonArray().apply { rows[query["doc_id"]].orEmpty().forEach { add(it) } })
            "GET /api/docs/tasks" ->
                ok(exchange, JsonArray().apply { (tasks[query["doc_id"]]?.filter { (it["operation_type"]?.asInt ?: 0).toString() == (query["operation_type"] ?: "0") } ?: rows[query["doc_id"]].orEmpty()).forEach { add(it) } })
            "POST /api/packs/scan" -> packScan(exchange, body)
            // a cell or tare scanned in a document (api/cells/scan): the cell of "cells" with the doc's task qty there, or a handled error
            "POST /api/cells/scan" -> cellScan(exchange, body)
            // an EGAIS pallet or box scanned (api/egais/packs/scan): the rows of "egais_packs" with their EGAIS arts, or a handled error
            "POST /api/egais/packs/scan" -> egaisPackScan(exchange, body)
            // a new pack label for a document: the next number of the server's count (PACK000001, ...), never given twice,
            // kept with the document it was made for
            "POST /api/packs/generate" -> JsonParser.parseString(body).let { if (it.isJsonArray) it.asJsonArray.firstOrNull() else it }?.asJsonObject.let { request ->
                val pack = "PACK%06d".format(generatedPacks.values.sumOf { it.size } + 1)
                generatedPacks.getOrPut(request?.get("doc_id")?.asString.orEmpty()) { mutableListOf() } += pack
                println("exchange stand-in: new pack $pack for doc ${request?.get("doc_id")?.asString}")
                ok(exchange, JsonObject().apply { addProperty("data", pack) })
            }
            // a pack label checked for a document: allowed when the document names no "verify_packs", names this one or got it from here
            "POST /api/packs/verify" -> JsonParser.parseString(body).asJsonArray.firstOrNull()?.asJsonObject.let { request ->
                val allowed = docs[request?.get("doc_id")?.asString]?.get("verify_packs")?.asJsonArray
                val made = generatedPacks[request?.get("doc_id")?.asString].orEmpty()
                ok(exchange, JsonObject().apply { addProperty("is_success", allowed == null || allowed.any { it.asString == request?.get("pack_barcode")?.asString } || request?.get("pack_barcode")?.asString in made) })
            }
            "POST /api/docs/tasks/replace" -> replaceTask(exchange, body)
            // a row checked before the device takes it: within the doc's task qty taken, over it to be confirmed, not in the task refused
            "POST /api/docs/logs/verify" -> verifyRow(exchange, body)
            // an art's serial numbers for a document: its "sns" (each a list of parts) that the doc's kept rows don't hold; none without
            "GET /api/arts/sn" -> artSns(exchange, query)
            "GET /api/fast_access" -> fastAccess(exchange, query)
            // a named fast-access function (api/fast_access/{function}, Settings -> Quick access) run on the scanned art: stock, cells, text, html, url
            "GET /api/fast_access/${path.substringAfterLast('/')}" -> fastAccessFunction(exchange, path.substringAfterLast('/'), query)
            // a scales barcode (api/others/qty_by_scales): the weight read from it as its weight template of "barcode_templates" says
            "GET /api/others/qty_by_scales" -> qtyByScales(exchange, query["scales_barcode"].orEmpty())
            "POST /api/print" -> print(exchange, body, query)
            "PUT /api/photos" -> savePhoto(exchange, body)
            "GET /api/photos" -> ok(exchange, artPhotos(query["art_id"]))
            "GET /api/photos/parts", "GET /api/photos/previews" -> ok(exchange, JsonObject().apply {
                addProperty("is_finished", true)
                add("data", if ((query["part"]?.toIntOrNull() ?: 1) > 1) JsonArray() else artPhotos(query["art_id"]))
            })
            "DELETE /api/photos" -> {
                val photo = photos.firstOrNull { it["id"]?.asString == query["image_id"] && it["art_id"]?.asString == query["art_id"] }
                if (photo == null) error(exchange, "Photo ${query["image_id"]} not found") else ok(exchange, success().also { photos.remove(photo) })
            }
            else -> {
                println("exchange stand-in: no endpoint ${exchange.requestMethod} $path")
                reply(exchange, 404, "Not found: ${exchange.requestMethod} $path")
            }
        }
    }

    /** The weight in a scales barcode: the template with the barcode's prefix and length gives the kg and gram digits (kg.gm, as the app reads them). */
    private fun qtyByScales(exchange: HttpExchange, barcode: String) {
        fun JsonObject.part(name: String) = get(name)?.takeIf { it.isJsonObject }?.asJsonObject
            ?.let { barcode.substring(it["start"].asInt - 1, it["end"].asInt) }
        val template = data["barcode_templates"]?.asJsonArray?.map { it.asJsonObject }?.firstOrNull {
            barcode.startsWith(it["prefix"]?.asString.orEmpty()) && barcode.length == it["length"]?.asInt && (it.has("kg_segment") || it.has("gm_segment"))
        } ?: return error(exchange, "No scales template for the barcode $barcode")
        val weight = "${template.part("kg_segment") ?: "0"}.${template.part("gm_segment") ?: "0"}".toDouble()
        println("exchange stand-in: scales barcode $barcode -> $weight")
        ok(exchange, JsonObject().apply { addProperty("data", weight) })
    }

    private fun groupLogs(exchange: HttpExchange, query: Map<String, String>) {
        val since = query["last_request_at"]?.toLongOrNull() ?: 0L
        val found = docs[query["doc_id"]]!!["group_logs"].asJsonArray.filter { (it.asJsonObject["created_at"]?.asLong ?: 0L) > since }
        println("exchange stand-in: group rows of doc ${query["doc_id"]} since $since: ${found.size}")
        ok(exchange, JsonArray().apply { found.forEach { add(it) } })
    }

    private fun authorised(exchange: HttpExchange): Boolean {
        if (login == null) return true
        val header = exchange.requestHeaders.getFirst("Authorization") ?: return false
        if (!header.startsWith("Basic ")) return false
        val pair = String(Base64.getDecoder().decode(header.removePrefix("Basic ").trim()), Charsets.UTF_8)
        return pair == "$login:${password.orEmpty()}"
    }

    private fun newDataFlags(device: String) = JsonObject().apply {
        val isNew = device !in loadedBy
        for (name in listOf("arts", "units", "cells", "clients", "users", "templates", "barcode_templates", "warehouses", "sn_types")) {
            addProperty("is_need_load_$name", isNew && (data[name]?.asJsonArray?.size() ?: 0) > 0)
        }
        addProperty("is_need_load_steps", isNew && (data["doc_forms"]?.asJsonArray?.size() ?: 0) > 0)
        // the EGAIS books and the arts' marks, when the data has them
        for (name in listOf("egais_arts", "egais_marks", "art_marks")) addProperty("is_need_load_$name", isNew && (data[name]?.asJsonArray?.size() ?: 0) > 0)
        addProperty("is_need_load_docs", docs.isNotEmpty())
    }

    private fun list(exchange: HttpExchange, name: String, device: String) {
        if (name == "arts") loadedBy += device
        ok(exchange, data[name] ?: JsonArray())
    }

    /** Arts in parts of [PART_SIZE], numbered from 1 as the app asks; the last says is_finished. */
    private fun artsPart(exchange: HttpExchange, part: Int, device: String) {
        val arts = data["arts"]?.asJsonArray ?: JsonArray()
        val from = ((part - 1).coerceAtLeast(0) * PART_SIZE).coerceAtMost(arts.size())
        val to = (from + PART_SIZE).coerceAtMost(arts.size())
        val slice = JsonArray().apply { for (i in from until to) add(arts[i]) }
        if (to == arts.size()) loadedBy += device
        ok(exchange, JsonObject().apply {
            addProperty("is_finished", to == arts.size())
            add("data", slice)
        })
    }

    /**
     * A scan answered in the shape its caller reads, or a handled error (code 900) when nothing holds the scanned value.
     * An art lookup without a body (the print and card screens: the barcode in the query) is answered with the list of such arts;
     * api/docs/scan with the document whose barcode it is (a list of one, as the app reads it); a document's art scan (api/arts/scan
     * with a body: select/insert, marking) with the art whose barcodes hold it as the document's rows (see [scanRow]).
     */
    private fun scan(exchange: HttpExchange, body: String, query: Map<String, String>) {
        if (body.isBlank()) return findArts(exchange, query["barcode"].orEmpty())
        val request = JsonParser.parseString(body).asJsonObject
        // a mark's scan without a barcode (api/arts/scan with a kiz): the EAN of the mark
        val barcode = (request["barcode"] ?: request["kiz"]?.takeIf { it.isJsonObject }?.asJsonObject?.get("ean"))?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()
        if (exchange.requestURI.path.trimEnd('/') == "/api/docs/scan") return docs.values.firstOrNull { doc -> doc["barcode"]?.asString?.split(';')?.contains(barcode) == true }
            ?.let { ok(exchange, JsonArray().apply { add(it) }) } ?: error(exchange, "Barcode $barcode not found")
        val art = artsWithBarcode(barcode).firstOrNull() ?: return error(exchange, "Barcode $barcode not found")
        ok(exchange, JsonArray().apply { add(scanRow(art, barcode, request)) })
    }

    /**
     * A document's art scan as the row the app reads (JsonToDocDetailEntityMapper): the art, the scanned barcode of it (unit, coef),
     * the operation type, the document's task qty of the art for that operation (in the scanned cell when cell_barcode is given, the
     * cell then on the row) and its stock as limit_qty (the "cell_rests" of that cell, else the art's rest).
     */
    private fun scanRow(art: JsonObject, barcode: String, request: JsonObject): JsonObject {
        val artId = art["id"]?.asString
        val type = request["operation_type"]?.takeIf { it.isJsonPrimitive }?.asString ?: "0"
        val docId = request["doc_id"]?.takeIf { it.isJsonPrimitive }?.asString
        val cellBarcode = request["cell_barcode"]?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()
        val taskQty = taskRows(docId, type).filter { it["art_id"]?.asString == artId && (cellBarcode.isEmpty() || cellOf(it) == cellBarcode) }
            .sumOf { it["qty"]?.asDouble ?: 0.0 }
        val stock = if (cellBarcode.isEmpty()) art["rest"]?.takeIf { it.isJsonPrimitive }?.asDouble ?: 0.0
            else cellStock(artId, cellBarcode)
        println("exchange stand-in: art scan $barcode${docs[docId]?.let { " in doc ${it["number"]?.asString}" } ?: ""}" +
            "${if (cellBarcode.isNotEmpty()) " cell $cellBarcode" else ""}: art $artId ${art["name"]?.asString}, task $taskQty, stock $stock, " +
            "${rows[docId].orEmpty().count { artOf(it) == artId }} rows of it kept")
        return row(JsonObject().apply {
            addProperty("art_id", artId)
            addProperty("operation_type", type.toIntOrNull() ?: 0)
            art["barcodes"]?.asJsonArray?.firstOrNull { it.asJsonObject["value"]?.asString == barcode }?.let { add("barcode", it) }
            addProperty("task_qty", taskQty)
            addProperty("limit_qty", stock)
            if (cellBarcode.isNotEmpty()) add("cell", cell(cellBarcode))
        })
    }

    /**
     * Fast access (typical, or for a document with doc_id): the art of the scanned barcode (barcode, else full_barcode) as the
     * app reads it, a list of {title, value} cards (the app draws each card's own title and value): its name and barcode, id,
     * price, stock and, for a document, the qty of its rows the device sent; a handled error (code 900) when no art has it.
     */
    private fun fastAccess(exchange: HttpExchange, query: Map<String, String>) {
        val barcode = query["barcode"].orEmpty()
        val art = (artsWithBarcode(barcode) + artsWithBarcode(query["full_barcode"].orEmpty())).firstOrNull()
            ?: return error(exchange, "Barcode ${barcode.ifEmpty { query["full_barcode"].orEmpty() }} not found")
        val content = JsonArray().apply {
            add(card(art["name"]?.asString.orEmpty(), barcode))
            add(card("Article", art["id"]?.asString))
            add(card("Price", art["price"]?.asString))
            add(card("Stock", art["rest"]?.asString))
            query["doc_id"]?.let { docId ->
                val qty = keptQty(docId, art["id"]?.asString)
                add(card("In document ${docs[docId]?.get("number")?.asString ?: docId}", qty))
            }
        }
        ok(exchange, content)
    }

    /**
     * A named fast-access function on the scanned art (barcode, else full_barcode), answered in the content type the app draws:
     * "stock" (JSON cards: name, price, stock, its cells' total), "cells" (JSON: a card for each cell holding it, with the qty
     * there, from "cell_rests"), "text" (plain text), "html" (an HTML table), "url" (text/url: this server's address of the art's "html" page).
     * An unknown function or barcode is a handled error (code 900).
     */
    private fun fastAccessFunction(exchange: HttpExchange, function: String, query: Map<String, String>) {
        val barcode = query["barcode"].orEmpty().ifEmpty { query["full_barcode"].orEmpty() }
        if (function !in listOf("stock", "cells", "text", "html", "url")) return error(exchange, "No quick access function $function")
        val art = (artsWithBarcode(query["barcode"].orEmpty()) + artsWithBarcode(query["full_barcode"].orEmpty())).firstOrNull()
            ?: return error(exchange, "Barcode $barcode not found")
        val name = art["name"]?.asString.orEmpty()
        val rests = cellRests().filter { it["art_id"]?.asString == art["id"]?.asString }
        println("exchange stand-in: quick access $function on $barcode: art ${art["id"]?.asString} $name")
        when (function) {
            "stock" -> ok(exchange, JsonArray().apply {
                add(card(name, barcode)); add(card("Price", art["price"]?.asString)); add(card("Stock", art["rest"]?.asString))
                add(card("In cells", rests.sumOf { it["qty"].asDouble }.let { if (it % 1.0 == 0.0) it.toLong() else it }))
            })
            "cells" -> ok(exchange, JsonArray().apply {
                add(card(name, barcode))
                rests.forEach { r -> add(card("Cell ${cell(r["cell"].asString)["name"]?.asString ?: r["cell"].asString}", r["qty"].asString)) }
            })
            "text" -> reply(exchange, 200, "$name ($barcode): price ${art["price"]?.asString}, stock ${art["rest"]?.asString}", "text/plain")
            "html" -> reply(exchange, 200, "<html><body><h3>$name</h3><table><tr><td>Barcode</td><td>$barcode</td></tr>" +
                "<tr><td>Price</td><td>${art["price"]?.asString}</td></tr><tr><td>Stock</td><td>${art["rest"]?.asString}</td></tr>" +
                rests.joinToString("") { "<tr><td>Cell ${cell(it["cell"].asString)["name"]?.asString}</td><td>${it["qty"].asString}</td></tr>" } +
                "</table></body></html>", "text/html")
            else -> reply(exchange, 200, "$endpoint/api/fast_access/html?barcode=$barcode", "text/url")
        }
    }

    private fun artsWithBarcode(barcode: String): List<JsonObject> =
        arts().filter { art -> art["barcodes"]?.asJsonArray?.any { it.asJsonObject["value"]?.asString == barcode } == true }

    private fun findArts(exchange: HttpExchange, barcode: String) {
        val found = artsWithBarcode(barcode)
        if (found.isEmpty()) error(exchange, "Barcode $barcode not found") else ok(exchange, JsonArray().apply { found.forEach { add(it) } })
    }

    /**
     * A task row replaced by the device (its art could not be taken in that cell): the quantity left of each given
     * row (doc_id, operation_type, cell, detail.art.id, qty_left) leaves the document's task in that cell and goes to
     * the next of the server's cells; the answer is the new task rows (in the cell they moved to), or a handled error.
     */
    private fun replaceTask(exchange: HttpExchange, body: String) {
        val moved = JsonArray()
        for (item in JsonParser.parseString(body).asJsonArray.map { it.asJsonObject }) {
            val docId = item["doc_id"]?.asString ?: return error(exchange, "No doc_id in the request")
            val type = item["operation_type"]?.asInt ?: 0
            val artId = item["detail"]?.asJsonObject?.get("art")?.asJsonObject?.get("id")?.takeIf { it.isJsonPrimitive }?.asString
                ?: return error(exchange, "No art in the request")
            val from = cellOf(item).orEmpty()
            val left = item["qty_left"]?.asFloat ?: 0f
            if (left <= 0f) return error(exchange, "Nothing left of art $artId to replace in cell $from")
            val to = cells().firstOrNull { it["barcode"]?.asString != from }
                ?: return error(exchange, "No other cell for art $artId")
            val task = tasks[docId]?.toMutableList() ?: return error(exchange, "Document $docId has no task")
            val old = task.firstOrNull { (it["operation_type"]?.asInt ?: 0) == type && it["art_id"]?.asString == artId && cellOf(it).orEmpty() == from }
                ?: return error(exchange, "Art $artId has no task in cell $from")
            val rest = (old["qty"]?.asFloat ?: 0f) - left
            if (rest > 0f) old.addProperty("qty", rest) else task.remove(old)
            val new = row(JsonObject().apply {
                addProperty("art_id", artId); addProperty("qty", left); addProperty("operation_type", type); add("cell", to.deepCopy())
            })
            task += new
            tasks[docId] = task
            moved.add(new)
            println("exchange stand-in: task of art $artId in doc $docId: $left moved from cell $from to ${to["barcode"]?.asString}")
        }
        ok(exchange, moved)
    }

    /** The art id of a row as the app sends it (detail.art.id) or as a task row holds it (art_id). */
    private fun artOf(row: JsonObject): String? =
        row["art"]?.takeIf { it.isJsonObject }?.asJsonObject?.get("id")?.takeIf { it.isJsonPrimitive }?.asString ?: row["art_id"]?.asString

    /** A row verified against the document's task: kept rows of the art plus this one within the task qty -> taken; over it -> confirm. */
    private fun verifyRow(exchange: HttpExchange, body: String) {
        val request = JsonParser.parseString(body).asJsonObject
        val docId = request["doc_id"]?.asString
        val doc = docs[docId] ?: return error(exchange, "Document $docId not found")
        val detail = request["detail"]?.takeIf { it.isJsonObject }?.asJsonObject ?: return error(exchange, "No row in the request")
        val artId = artOf(detail)
        val name = artId?.let { art(it)?.get("name")?.asString } ?: artId
        val task = taskRows(docId, request["operation_type"]?.asString).filter { it["art_id"]?.asString == artId }
        if (task.isEmpty()) {
            println("exchange stand-in: row of $name refused: not in the task of doc ${doc["number"]?.asString}")
            return error(exchange, "$name is not in the task of document ${doc["number"]?.asString}")
        }
        val taskQty = task.sumOf { it["qty"]?.asDouble ?: 0.0 }
        val qty = keptQty(docId, artId) + (detail["qty"]?.takeIf { it.isJsonPrimitive }?.asDouble ?: 0.0)
        println("exchange stand-in: row of $name in doc ${doc["number"]?.asString} verified: ${"%.0f".format(qty)} of ${"%.0f".format(taskQty)} of the task")
        ok(exchange, JsonObject().apply {
            addProperty("is_need_confirm", qty > taskQty)
            if (qty > taskQty) {
                addProperty("title", "Over the task")
                addProperty("description", "$name: ${"%.0f".format(qty)} of ${"%.0f".format(taskQty)} in document ${doc["number"]?.asString}")
            }
        })
    }

    /** The serial numbers of an art still free for a document: its "sns" less those in the rows kept for the document. */
    private fun artSns(exchange: HttpExchange, query: Map<String, String>) {
        val artId = query["art_id"].orEmpty()
        val art = art(artId) ?: return error(exchange, if (artId.isEmpty()) "No art in the request: an item the server doesn't know" else "Art $artId not found")
        val taken = rows[query["doc_id"]].orEmpty().filter { artOf(it) == artId }
            .flatMap { row -> listOf("sn", "sn_full").mapNotNull { row[it]?.takeIf { v -> v.isJsonPrimitive }?.asString } }.toSet()
        val free = art["sns"]?.takeIf { it.isJsonArray }?.asJsonArray?.toList().orEmpty()
            .filter { sn -> sn.asJsonArray.joinToString("") { it.asString } !in taken && gson.toJson(sn) !in taken }
        println("exchange stand-in: serial numbers of art $artId ${art["name"]} for doc ${query["doc_id"]}: ${free.size} free (${taken.size} taken: $taken)")
        ok(exchange, JsonArray().apply { free.forEach { add(it) } })
    }

    /** The rows of the pallet or box ("packs": barcode and rows) whose barcode was scanned, or a handled error when it holds none. */
    private fun packScan(exchange: HttpExchange, body: String) {
        val barcode = JsonParser.parseString(body).asJsonObject["pack_barcode"]?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()
        val pack = data["packs"]?.asJsonArray?.firstOrNull { it.asJsonObject["barcode"]?.asString == barcode }
            ?: return error(exchange, "Pack $barcode not found")
        ok(exchange, JsonArray().apply { pack.asJsonObject["rows"].asJsonArray.forEach { add(row(it.asJsonObject)) } })
    }

    /** A scanned cell (or tare) of the reference data with the document's task qty in it for the asked operation type; one it doesn't know is a handled error. */
    private fun cellScan(exchange: HttpExchange, body: String) {
        val request = JsonParser.parseString(body).asJsonObject
        val barcode = request["cell_barcode"]?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()
        if (cells().none { it["barcode"]?.asString == barcode }) return error(exchange, "Cell $barcode not found")
        val docId = request["doc_id"]?.asString
        val taskQty = taskRows(docId, request["operation_type"]?.asString).filter { cellOf(it) == barcode }.sumOf { it["qty"]?.asDouble ?: 0.0 }
        println("exchange stand-in: cell $barcode ${cell(barcode)["name"]?.asString} scanned in doc $docId: task qty $taskQty")
        ok(exchange, JsonObject().apply { add("cell", cell(barcode)); addProperty("task_qty", taskQty) })
    }

    /** The rows of the EGAIS pallet or box ("egais_packs": barcode and rows, each naming its EGAIS art of "egais_arts" by egais_art_id), or a handled error. */
    private fun egaisPackScan(exchange: HttpExchange, body: String) {
        val request = JsonParser.parseString(body).asJsonObject
        val barcode = request["pack_barcode"]?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()
        val pack = data["egais_packs"]?.asJsonArray?.firstOrNull { it.asJsonObject["barcode"]?.asString == barcode }?.asJsonObject
            ?: return error(exchange, "EGAIS pack $barcode not found")
        val rows = pack["rows"].asJsonArray.map { given -> row(given.asJsonObject).apply {
            data["egais_arts"]?.asJsonArray?.firstOrNull { it.asJsonObject["id"]?.asString == given.asJsonObject["egais_art_id"]?.asString }?.let { add("egais_art", it) }
        } }
        println("exchange stand-in: EGAIS pack $barcode for doc ${request["doc_id"]?.asString}: ${rows.joinToString { "${it["art"]?.asJsonObject?.get("name")?.asString} x ${it["qty"]}" }}")
        ok(exchange, JsonArray().apply { rows.forEach { add(it) } })
    }

    /** A cell of the reference data as the app reads one (barcode, name, description); one it doesn't know: its barcode alone. */
    private fun cell(barcode: String): JsonObject = cells().firstOrNull { it["barcode"]?.asString == barcode }
        ?: JsonObject().apply { addProperty("barcode", barcode); addProperty("name", barcode) }

    /** The cells of the reference data. */
    private fun cells(): List<JsonObject> = data["cells"]?.asJsonArray?.map { it.asJsonObject }.orEmpty()

    /** What the cells hold ("cell_rests" of the data: cell barcode, art_id, qty). */
    private fun cellRests(): List<JsonObject> = data["cell_rests"]?.asJsonArray?.map { it.asJsonObject }.orEmpty()

    /** The qty of an art in a cell ("cell_rests"). */
    private fun cellStock(artId: String?, cell: String): Double =
        cellRests().filter { it["art_id"]?.asString == artId && it["cell"]?.asString == cell }.sumOf { it["qty"]?.asDouble ?: 0.0 }

    /** The qty of an art in the rows kept for a document. */
    private fun keptQty(docId: String?, artId: String?): Double =
        rows[docId].orEmpty().filter { artOf(it) == artId }.sumOf { it["qty"]?.takeIf { q -> q.isJsonPrimitive }?.asDouble ?: 0.0 }

    /** A fast-access card: a title and its value. */
    private fun card(title: String, value: Any?) = JsonObject().apply { addProperty("title", title); addProperty("value", value?.toString().orEmpty()) }

    private fun cellOf(row: JsonObject): String? = row["cell"]?.takeIf { it.isJsonObject }?.asJsonObject?.get("barcode")?.asString

    /** The task rows of a document for one operation type (0 select, 1 insert). */
    private fun taskRows(docId: String?, operationType: String?): List<JsonObject> =
        tasks[docId].orEmpty().filter { (it["operation_type"]?.asInt ?: 0).toString() == (operationType ?: "0") }

    /** An art's cells: the cells holding it, each with the document's task qty of the art there (the app's "recommended" cells). */
    private fun artCells(exchange: HttpExchange, query: Map<String, String>) {
        val artId = query["art_id"]
        val task = taskRows(query["doc_id"], query["operation_type"]).filter { it["art_id"]?.asString == artId }
        ok(exchange, JsonArray().apply {
            cellRests().filter { it["art_id"]?.asString == artId && it["qty"].asFloat > 0f }.forEach { rest ->
                val barcode = rest["cell"].asString
                add(JsonObject().apply {
                    add("cell", cell(barcode))
                    addProperty("task_qty", task.filter { cellOf(it) == barcode }.sumOf { it["qty"]?.asDouble ?: 0.0 })
                })
            }
        })
    }

    /** What a cell holds, as document rows (art, its barcode, qty, the cell); a cell it doesn't know is a handled error. */
    private fun cellContent(exchange: HttpExchange, query: Map<String, String>) {
        val barcode = query["cell_barcode"].orEmpty()
        if (cells().none { it["barcode"]?.asString == barcode }) return error(exchange, "Cell $barcode not found")
        ok(exchange, JsonArray().apply {
            cellRests().filter { it["cell"]?.asString == barcode && it["qty"].asFloat > 0f }.forEach { rest ->
                add(row(JsonObject().apply { add("art_id", rest["art_id"]); add("qty", rest["qty"]); add("cell", cell(barcode)) }))
            }
        })
    }

    /** Another cell holding the art, for a task row that can't be taken from [barcode]. */
    private fun otherCell(artId: String?, barcode: String?): String? =
        cellRests().firstOrNull { it["art_id"]?.asString == artId && it["cell"]?.asString != barcode && it["qty"].asFloat > 0f }?.get("cell")?.asString

    /** The art's task in a cell moves to another cell holding it; the answer is the art's cells after the move (as api/cells). */
    private fun replaceCell(exchange: HttpExchange, query: Map<String, String>) {
        val docId = query["doc_id"]
        val artId = query["art_id"]
        val from = query["barcode"]
        val to = otherCell(artId, from) ?: return error(exchange, "No other cell holds art $artId")
        tasks[docId ?: ""] = tasks[docId].orEmpty().map { row ->
            if (row["art_id"]?.asString == artId && cellOf(row) == from) row.deepCopy().apply { add("cell", cell(to)) } else row
        }
        println("exchange stand-in: task of art $artId in doc $docId moved from cell $from to $to")
        artCells(exchange, query)
    }

    /** A row given by "art_id" (and qty / task_qty / pack) as the app reads it: the art and its first barcode added. */
    private fun row(given: JsonObject): JsonObject = given.deepCopy().apply {
        val art = given["art_id"]?.asString?.let { art(it) } ?: return@apply
        if (!has("art")) add("art", art)
        if (!has("barcode")) art["barcodes"]?.asJsonArray?.firstOrNull()?.let { add("barcode", it) }
    }

    /** An art the device created or edited: one without an id gets the server's next id; the answer is the art as kept. */
    private fun saveArt(exchange: HttpExchange, body: String) {
        // an EGAIS art created on the device (createEgaisArt) comes as its art under "art", with "egais_art" beside it
        val art = JsonParser.parseString(body).asJsonObject.let { it["art"]?.takeIf { a -> a.isJsonObject }?.asJsonObject ?: it }
        val arts = data["arts"]?.asJsonArray ?: JsonArray().also { data.add("arts", it) }
        val id = art["id"]?.asString?.takeIf { it.isNotBlank() } ?: "S${arts.size() + 1}"
        art.addProperty("id", id)
        if (art["barcodes"]?.isJsonArray != true) art.add("barcodes", JsonArray())
        val at = arts.indexOfFirst { it.asJsonObject["id"]?.asString == id }
        if (at >= 0) arts.set(at, art) else arts.add(art)
        loadedBy.clear()
        println("exchange stand-in: keeps art $id ${art["name"]}")
        ok(exchange, art)
    }

    /** A barcode the device bound to an art: added to (or replacing the same value in) that art's barcodes; the answer is the barcode kept. */
    private fun saveBarcode(exchange: HttpExchange, body: String) {
        val request = JsonParser.parseString(body).asJsonObject
        val artId = request["art_id"]?.asString
        val barcode = request["barcode"]?.takeIf { it.isJsonObject }?.asJsonObject ?: return error(exchange, "No barcode in the request")
        val art = artId?.let { art(it) } ?: return error(exchange, "Art $artId not found")
        val barcodes = art["barcodes"]?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray().also { art.add("barcodes", it) }
        barcodes.firstOrNull { it.asJsonObject["value"] == barcode["value"] }?.let { barcodes.remove(it) }
        barcodes.add(barcode)
        loadedBy.clear()
        println("exchange stand-in: keeps barcode ${barcode["value"]} of art $artId")
        ok(exchange, barcode)  // the barcode as kept: the app stores the server's copy (updateBarcode reads a barcode)
    }

    /** An art's stock: the qty of its "rests" (art_id, warehouse_id, qty), for a kept document only of its warehouse; in a cell the "cell_rests" there. */
    private fun artRest(exchange: HttpExchange, query: Map<String, String>) {
        val artId = query["art_id"].orEmpty()
        val art = art(artId) ?: return error(exchange, "Art $artId not found")
        val cell = query["cell_barcode"].orEmpty()
        val warehouse = docs[query["doc_id"]]?.get("warehouse_1")?.takeIf { it.isJsonObject }?.asJsonObject?.get("id")?.asString
        val qty = if (cell.isNotEmpty()) cellStock(artId, cell)
        else data["rests"]?.asJsonArray?.map { it.asJsonObject }.orEmpty()
            .filter { it["art_id"]?.asString == artId && (warehouse == null || it["warehouse_id"]?.asString == warehouse) }.sumOf { it["qty"]?.asDouble ?: 0.0 }
        println("exchange stand-in: rest of art $artId ${art["name"]}${if (cell.isNotEmpty()) " in cell $cell" else warehouse?.let { " in warehouse $it" } ?: ""}: $qty")
        ok(exchange, JsonObject().apply { addProperty("data", qty) })
    }

    /** The barcodes it generated, counted for the next number. */
    private var generatedBarcodes = 0

    /** A new barcode for an art: in-store EAN-13 (22, a 10-digit count, check digit) that no art holds yet, in the asked unit and coef, added to the art. */
    private fun generateBarcode(exchange: HttpExchange, body: String) {
        val request = JsonParser.parseString(body).asJsonObject
        val artId = request["art_id"]?.takeIf { it.isJsonPrimitive }?.asString
        val art = artId?.let { art(it) } ?: return error(exchange, "Art $artId not found")
        val unitId = request["unit_id"]?.takeIf { it.isJsonPrimitive }?.asString
        val unit = data["units"]?.asJsonArray?.firstOrNull { it.asJsonObject["id"]?.asString == unitId }?.asJsonObject
            ?: return error(exchange, "Unit $unitId not found")
        var value: String
        do {
            val digits = "22%010d".format(++generatedBarcodes)
            value = digits + (10 - digits.mapIndexed { i, c -> (c - '0') * (if (i % 2 == 0) 1 else 3) }.sum() % 10) % 10
        } while (artsWithBarcode(value).isNotEmpty())
        val barcode = JsonObject().apply {
            addProperty("value", value)
            addProperty("unit_id", unitId)
            add("unit_name", unit["name"])
            addProperty("unit_coef", request["unit_coef"]?.takeIf { it.isJsonPrimitive }?.asString?.replace(',', '.')?.toDoubleOrNull() ?: 1.0)
        }
        (art["barcodes"]?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray().also { art.add("barcodes", it) }).add(barcode)
        loadedBy.clear()
        println("exchange stand-in: new barcode $value kept on art $artId ${art["name"]} (unit ${unit["name"]}, coef ${barcode["unit_coef"]}, params ${request["params"]})")
        ok(exchange, barcode)
    }

    /** A barcode the device deleted (art_id, barcode): removed from the art's barcodes; an art or barcode it doesn't hold is a handled error. */
    private fun deleteBarcode(exchange: HttpExchange, query: Map<String, String>) {
        val artId = query["art_id"].orEmpty()
        val value = query["barcode"].orEmpty()
        val art = art(artId) ?: return error(exchange, "Art $artId not found")
        val barcodes = art["barcodes"]?.takeIf { it.isJsonArray }?.asJsonArray
        val barcode = barcodes?.firstOrNull { it.asJsonObject["value"]?.asString == value } ?: return error(exchange, "Barcode $value of art $artId not found")
        barcodes.remove(barcode)
        loadedBy.clear()
        println("exchange stand-in: barcode $value deleted from art $artId ${art["name"]}, left ${barcodes.map { it.asJsonObject["value"]?.asString }}")
        ok(exchange, success())
    }

    /** The EGAIS arts of a document (the ids its task rows and kept rows name under "egais_art"), or all of them for no document. */
    private fun egaisArts(docId: String?): List<JsonElement> {
        val all = data["egais_arts"]?.asJsonArray?.toList().orEmpty()
        if (docId == null) return all
        val named = (tasks[docId].orEmpty() + rows[docId].orEmpty())
            .mapNotNull { it["egais_art"]?.takeIf { a -> a.isJsonObject }?.asJsonObject?.get("id")?.asString }.toSet()
        return all.filter { it.asJsonObject["id"]?.asString in named }
    }

    /** The arts the server keeps, as the device would load them. */
    fun arts(): List<JsonObject> = data["arts"]?.asJsonArray?.map { it.asJsonObject }.orEmpty()

    /** The art the server keeps under [id]. */
    fun art(id: String): JsonObject? = arts().firstOrNull { it["id"]?.asString == id }

    private fun writeDoc(exchange: HttpExchange, body: String, device: String) {
        val request = JsonParser.parseString(body).asJsonObject
        val doc = request["doc"]?.asJsonObject ?: return error(exchange, "No document in the request")
        val id = doc["id"]?.asString ?: return error(exchange, "The document has no id")
        val details = doc.remove("details")?.asJsonObject
        request["is_finished"]?.let { doc.add("is_finished", it) }
        docs[id] = doc
        given.getOrPut(device) { mutableSetOf() } += id
        // the rows picked against the document's select task ("select") and the rows put in ("insert")
        val sent = listOf("select", "insert").associateWith { details?.get(it)?.asJsonArray?.map { row -> row.asJsonObject }.orEmpty() }
        sent.values.flatten().forEach { rows.getOrPut(id) { mutableListOf() } += it }
        println("exchange stand-in: keeps doc ${doc["number"]} with ${rows[id]?.size ?: 0} rows (this time select ${sent["select"]?.size}, insert ${sent["insert"]?.size}): ${rows[id].orEmpty().joinToString().take(600)}")
        ok(exchange, success())
    }

    private fun writeRow(exchange: HttpExchange, body: String) {
        val request = JsonParser.parseString(body).asJsonObject
        val id = request["doc_id"]?.asString ?: return error(exchange, "No doc_id in the request")
        val row = request["detail"]?.asJsonObject ?: request
        if (docs[id]?.get("state_id")?.asString == "1") return error(exchange, "Document ${docs[id]?.get("number")?.asString} is not taken to work")
        rows.getOrPut(id) { mutableListOf() } += row
        ok(exchange, success())
    }

    /** A head edit of a document it keeps ([edit] gives an error title, or null when done); the answer is is_success. */
    private fun editDoc(exchange: HttpExchange, body: String, edit: (JsonObject, JsonObject) -> String?) {
        val request = JsonParser.parseString(body).asJsonObject
        val id = request["doc_id"]?.asString ?: return error(exchange, "No doc_id in the request")
        val doc = docs[id] ?: return error(exchange, "Document $id not found")
        edit(doc, request)?.let { return error(exchange, it) }
        println("exchange stand-in: doc ${doc["number"]} is now ${gson.toJson(doc).take(400)}")
        ok(exchange, success())
    }

    /** The heads of the asked documents it keeps, and of those the device has not had yet (new tasks for it). */
    private fun docHeads(exchange: HttpExchange, body: String, device: String) {
        val asked = JsonParser.parseString(body.ifBlank { "{}" }).asJsonObject.entrySet()
            .firstOrNull { it.value.isJsonArray }?.value?.asJsonArray?.map { it.asString }.orEmpty()
        val had = given.getOrPut(device) { mutableSetOf() }
        // a document marked "by_scan_only" (new on the server) is given only by its barcode (api/docs/scan)
        val heads = docs.filter { (asked.isEmpty() || it.key in asked || it.key !in had) && !it.value.has("by_scan_only") }.values
        had += heads.mapNotNull { it["id"]?.asString }
        ok(exchange, JsonArray().apply { heads.forEach { add(it) } })
    }

    /** The print jobs the devices sent (POST api/print), as received, each with the device and user that sent it. */
    val printJobs = mutableListOf<JsonObject>()

    /**
     * A print job (api/print): an art label (art_id: an art it serves, or a document's id for the labels of its arts), a document
     * (doc_id) or a document's pack label (doc_id, pack_barcode), the document one it keeps; else a handled error. The answer is is_success.
     */
    private fun print(exchange: HttpExchange, body: String, query: Map<String, String>) {
        val job = JsonParser.parseString(body.ifBlank { "{}" }).takeIf { it.isJsonObject }?.asJsonObject ?: return error(exchange, "No print job in the request")
        val artId = job["art_id"]?.takeIf { it.isJsonPrimitive }?.asString
        val docId = job["doc_id"]?.takeIf { it.isJsonPrimitive }?.asString
        val what = when {
            artId != null -> "label of art $artId ${art(artId)?.get("name") ?: docs[artId]?.get("number") ?: return error(exchange, "Art $artId not found")}"
            docId != null -> (job["pack_barcode"]?.let { "pack label $it of " } ?: "") + "doc ${docs[docId]?.get("number") ?: return error(exchange, "Document $docId not found")}"
            else -> return error(exchange, "Nothing to print in the request")
        }
        job.addProperty("device_id", query["device_id"])
        job.addProperty("username", query["username"])
        printJobs += job
        println("exchange stand-in: keeps print job ${printJobs.size}: $what for ${query["username"]}: $job")
        ok(exchange, success())
    }

    /** The photos the devices sent (PUT api/photos): an art's (art_id), a document's (doc_id) or a row's (doc_id, art_id, barcode). */
    val photos = mutableListOf<JsonObject>()
    private var photoCount = 0

    /** A photo the device took: kept with what it is linked to; the answer is is_success and the photo's id. */
    private fun savePhoto(exchange: HttpExchange, body: String) {
        val request = JsonParser.parseString(body).asJsonObject
        val image = request["image"]?.takeIf { it.isJsonObject }?.asJsonObject ?: return error(exchange, "No image in the request")
        val data = image["data"]?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()
        if (data.isBlank()) return error(exchange, "The image has no data")
        val photo = JsonObject().apply {
            addProperty("id", "PH${++photoCount}")  // a new photo each time: the server gives the id
            for (key in listOf("art_id", "doc_id", "barcode")) (request[key] ?: image[key])?.takeIf { it.isJsonPrimitive }?.let { add(key, it) }
            addProperty("data", data)
        }
        photos += photo
        println("exchange stand-in: keeps photo ${photo["id"]} (art ${photo["art_id"]}, doc ${photo["doc_id"]}, barcode ${photo["barcode"]}, " +
            "${Base64.getMimeDecoder().decode(data).size} bytes of image)")
        ok(exchange, success().apply { addProperty("data", photo["id"].asString) })
    }

    /** The art photos it keeps (of one art when [artId] is given), as the app loads them: id, art_id, data. */
    private fun artPhotos(artId: String?) = JsonArray().apply {
        photos.filter { it["art_id"] != null && it["doc_id"] == null && (artId == null || it["art_id"].asString == artId) }.forEach { photo ->
            add(JsonObject().apply { for (key in listOf("id", "art_id", "data")) add(key, photo[key]) })
        }
    }

    private fun success() = JsonObject().apply { addProperty("is_success", true) }

    private fun ok(exchange: HttpExchange, json: JsonElement) = reply(exchange, 200, gson.toJson(json))

    /** A handled server error: code 900 with the title the app shows. */
    private fun error(exchange: HttpExchange, title: String) = reply(exchange, 900, gson.toJson(JsonObject().apply {
        addProperty("title", title)
        addProperty("description", title)
    }))

    private fun reply(exchange: HttpExchange, code: Int, text: String, type: String = "application/json") {
        // what the stand-in answered, for a run's log to show
        println("exchange stand-in: ${exchange.requestMethod} ${exchange.requestURI} -> $code ${text.take(300)}")
        val bytes = text.toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "$type; charset=utf-8")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun params(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { it.isNotEmpty() }
        .associate { pair ->
            val (k, v) = (pair.split('=', limit = 2) + "").take(2)
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }

    companion object {
        /** The stand-ins started and not yet stopped (a run stops them to make the server unreachable). */
        val running = mutableListOf<ExchangeServer>()

        /** The servers stopped (down for a while; a run's `serve exchange-up` starts them again). */
        val stopped = mutableListOf<ExchangeServer>()
        const val PART_SIZE = 100
        private val gson = Gson()

        /** Runs the server alone: ExchangeServer [port] [login] [password]. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = ExchangeServer(port = args.getOrNull(0)?.toInt() ?: 8089, login = args.getOrNull(1), password = args.getOrNull(2)).start()
            println("exchange stand-in at ${server.endpoint}")
        }
    }
}
