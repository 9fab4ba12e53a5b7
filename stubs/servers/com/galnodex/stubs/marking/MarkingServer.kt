// Stand-in for the marking-check and product-lookup services, which can't be had here: the CRPT mobile API
// (POST mobile/check), CRPT True API (v3/true-api/cises/info, v3/true-api/cises/eaes/info, v4/true-api/codes/check)
// and the product catalogues (national catalogue v3/product, Rate&Goods data-api/scanport/v0.10/product/).
// One server holds a registry of marking codes and products (a JSON file, stubs/servers/marking-data.json) and
// answers from it in the field names the app's response entities read: a registered code passes, any other
// is not found. The True API checks the Bearer token (or X-RegistrationKey) and the catalogue its apikey, as
// the real services do; errors come as the JSON array of {"error"} the app parses. Paths the app doesn't call
// answer 404. Base URLs for the app: ${endpoint}/mobile/, ${endpoint}/api/, ${endpoint}/.
package com.galnodex.stubs.marking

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
import java.time.Instant

class MarkingServer(
    dataFile: File = File("stubs/servers/marking-data.json"),
    port: Int = 0,
) {
    private val data: JsonObject = JsonParser.parseString(dataFile.readText()).asJsonObject
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    /** Every code the app asked about, in order, by path. */
    val checked = mutableListOf<Pair<String, String>>()

    val port: Int get() = server.address.port
    val endpoint: String get() = "http://127.0.0.1:$port"

    fun start(): MarkingServer = apply {
        server.createContext("/") { exchange -> exchange.use { handle(it) } }
        server.start()
    }

    fun stop() = server.stop(0)

    /** Adds a code to the registry (a JSON object in the registry's own field names). */
    @Synchronized
    fun register(code: JsonObject) {
        val codes = data["codes"]?.asJsonArray ?: JsonArray().also { data.add("codes", it) }
        codes.add(code)
    }

    @Synchronized
    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trimEnd('/')
        val query = params(exchange.requestURI.rawQuery)
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        when ("${exchange.requestMethod} $path") {
            "POST /mobile/check" -> mobileCheck(exchange, body)
            "POST /api/v3/true-api/cises/info" -> whenBearer(exchange) { cisesInfo(exchange, body) }
            "POST /api/v3/true-api/cises/eaes/info" ->
                whenBearer(exchange) { eaesInfo(exchange, body, query["country"]?.toIntOrNull()) }
            "POST /api/v4/true-api/codes/check" -> codesCheck(exchange, body)
            "GET /v3/product" -> nationalCatalog(exchange, query)
            "GET /data-api/scanport/v0.10/product" -> rateAndGoods(exchange, query)
            else -> reply(exchange, 404, "Not found: ${exchange.requestMethod} $path")
        }
    }

    /** CRPT mobile API: an unknown code is an answer too, with codeFounded false. */
    private fun mobileCheck(exchange: HttpExchange, body: String) {
        val sent = JsonParser.parseString(body).asJsonObject["cis"]?.asString.orEmpty()
        checked += "mobile/check" to sent
        val code = find(sent)
        ok(exchange, JsonObject().apply {
            addProperty("codeFounded", code != null)
            addProperty("checkResult", code != null && code.text("status") in CIRCULATING)
            addProperty("checkDate", System.currentTimeMillis())
            if (code == null) return@apply
            val group = code.text("productGroup")
            addProperty("category", group)
            addProperty("productName", code.text("productName"))
            addProperty("status", code.text("status"))
            addProperty("statusEx", code.text("statusEx"))
            addProperty("ownerName", code.text("ownerName"))
            addProperty("producerName", code.text("producerName"))
            addProperty("inn", code.text("ownerInn"))
            val block = JsonObject().apply {
                put("productName", code.text("productName"), group == "fur")
                put("ownerName", code.text("ownerName"), group == "fur")
                put("status", code.text("status"), group == "fur")
                put("producerInn", code.text("producerInn"), group == "fur")
                put("producerName", code.text("producerName"), group == "fur")
                put("statusEx", code.text("statusEx"), group == "fur")
                put("producedDate", code.text("producedDate")?.let { epochMillis(it) }, group == "fur")
                put("expireDate", code.text("expirationDate")?.let { epochMillis(it) }, group == "fur")
            }
            MOBILE_BLOCKS[group]?.let { add(it, block) }
        })
    }

    private fun cisesInfo(exchange: HttpExchange, body: String) {
        val sent = JsonParser.parseString(body).asJsonArray.map { it.asString }
        sent.forEach { checked += "cises/info" to it }
        val found = sent.mapNotNull { cis -> find(cis)?.let { cis to it } }
        if (found.isEmpty()) return errors(exchange, 404, "Code not found")
        ok(exchange, JsonArray().apply {
            found.forEach { (cis, code) ->
                add(JsonObject().apply {
                    add("cisInfo", JsonObject().apply {
                        addProperty("requestedCis", cis)
                        for (name in listOf("productName", "productGroup", "ownerInn", "ownerName", "status",
                            "statusEx", "producerName", "expirationDate", "producedDate")) {
                            addProperty(name, code.text(name))
                        }
                        addProperty("emissionDate", code.text("producedDate"))
                    })
                })
            }
        })
    }

    /** The Eurasian (EAEU) check: only codes of the asked country are known here. */
    private fun eaesInfo(exchange: HttpExchange, body: String, country: Int?) {
        val sent = JsonParser.parseString(body).asJsonObject["cis"]?.asString.orEmpty()
        checked += "cises/eaes/info" to sent
        val code = find(sent)?.takeIf { it["country"]?.asInt == country }
            ?: return errors(exchange, 404, "Code not found in country $country")
        val introduced = code.text("status") in CIRCULATING
        ok(exchange, JsonObject().apply {
            addProperty("authenticity", true)
            addProperty("cis", sent)
            addProperty("productName", code.text("productName"))
            addProperty("productGroup", code.text("productGroup"))
            addProperty("expireDate", code.text("expirationDate")?.take(10))
            addProperty("cisStatus", code.text("status"))
            addProperty("statusEx", code.text("statusEx"))
            addProperty("cisStatusId", if (introduced) "1" else "2")
            addProperty("cisStatusName", if (introduced) "Introduced" else "Not introduced")
        })
    }

    private fun codesCheck(exchange: HttpExchange, body: String) {
        if (exchange.requestHeaders.getFirst("X-RegistrationKey") != data.text("registration_key"))
            return errors(exchange, 401, "Wrong registration key")
        val request = JsonParser.parseString(body).asJsonObject
        val inn = request.text("inn")
        val sent = request["codes"]?.asJsonArray?.map { it.asString }.orEmpty()
        sent.forEach { checked += "codes/check" to it }
        val found = sent.mapNotNull { cis -> find(cis)?.let { cis to it } }
        if (found.isEmpty()) return errors(exchange, 404, "Code not found")
        ok(exchange, JsonObject().apply {
            add("codes", JsonArray().apply {
                found.forEach { (cis, code) ->
                    val status = code.text("status")
                    add(JsonObject().apply {
                        addProperty("cis", cis)
                        addProperty("valid", true)
                        addProperty("printView", code.text("cis"))
                        addProperty("gtin", code.text("gtin"))
                        addProperty("verified", true)
                        addProperty("isBlocked", false)
                        addProperty("errorCode", 0)
                        addProperty("isTracking", true)
                        addProperty("packageType", "UNIT")
                        addProperty("producerInn", code.text("producerInn"))
                        addProperty("grayZone", false)
                        add("groupIds", JsonArray().apply { GROUP_IDS[code.text("productGroup")]?.let { add(it) } })
                        addProperty("realizable", status in CIRCULATING)
                        addProperty("utilised", status != "EMITTED")
                        addProperty("sold", status == "RETIRED" || status == "WITHDRAWN")
                        addProperty("productionDate", code.text("producedDate"))
                        addProperty("expireDate", code.text("expirationDate"))
                        addProperty("isOwner", code.text("ownerInn") == inn)
                    })
                }
            })
        })
    }

    /** National catalogue: 401 for a wrong apikey, 404 for a product it doesn't hold. */
    private fun nationalCatalog(exchange: HttpExchange, query: Map<String, String>) {
        if (query["apikey"] != data.text("national_catalog_api_key")) return errors(exchange, 401, "Wrong apikey")
        val goods = products(query["gtin"].orEmpty())
        if (goods.isEmpty()) return errors(exchange, 404, "Product not found")
        ok(exchange, JsonObject().apply {
            add("result", JsonArray().apply {
                goods.forEach { good ->
                    add(JsonObject().apply {
                        addProperty("gtin", good.text("gtin"))
                        addProperty("good_name", good.text("good_name"))
                    })
                }
            })
        })
    }

    /** Rate&Goods: the gtin comes inside a JSON filter; a product it doesn't hold gives empty results. */
    private fun rateAndGoods(exchange: HttpExchange, query: Map<String, String>) {
        if (query["application_id"] != data.text("rate_goods_id")) return errors(exchange, 401, "Wrong application_id")
        val gtin = query["filter"]?.let { JsonParser.parseString(it).asJsonObject.text("gtin") }.orEmpty()
        ok(exchange, JsonObject().apply {
            add("results", JsonArray().apply {
                products(gtin).forEach { good ->
                    add(JsonObject().apply {
                        addProperty("title", good.text("good_name"))
                        addProperty("alcohol", false)
                        add("measure", JsonObject().apply {
                            addProperty("units", good.text("units"))
                            addProperty("count", 1)
                        })
                    })
                }
            })
        })
    }

    private fun whenBearer(exchange: HttpExchange, answer: () -> Unit) {
        val header = exchange.requestHeaders.getFirst("Authorization")
        if (header != "Bearer ${data.text("true_api_token")}") errors(exchange, 401, "Token is not valid")
        else answer()
    }

    /** The registered code that the scanned one is: the same text, or it followed by GS and the crypto tail. */
    private fun find(sent: String): JsonObject? = data["codes"]?.asJsonArray?.map { it.asJsonObject }?.firstOrNull { code ->
        val cis = code.text("cis") ?: return@firstOrNull false
        sent == cis || sent.startsWith(cis + GS)
    }

    /** Catalogue products by GTIN; an EAN-13 matches its 14-digit GTIN. */
    private fun products(gtin: String): List<JsonObject> = data["catalog"]?.asJsonArray?.map { it.asJsonObject }
        ?.filter { gtin.isNotEmpty() && it.text("gtin")?.padStart(14, '0') == gtin.padStart(14, '0') }.orEmpty()

    private fun JsonObject.text(name: String): String? = get(name)?.takeIf { !it.isJsonNull }?.asString

    /** Fur blocks wrap each value in {"value": ...}; the other blocks hold it plain. */
    private fun JsonObject.put(name: String, value: String?, wrapped: Boolean) {
        if (value == null) return
        if (wrapped) add(name, JsonObject().apply { addProperty("value", value) }) else addProperty(name, value)
    }

    private fun epochMillis(iso: String): String = Instant.parse(iso).toEpochMilli().toString()

    private fun ok(exchange: HttpExchange, json: JsonElement) = reply(exchange, 200, gson.toJson(json))

    private fun errors(exchange: HttpExchange, code: Int, text: String) =
        reply(exchange, code, gson.toJson(JsonArray().apply { add(JsonObject().apply { addProperty("error", text) }) }))

    private fun reply(exchange: HttpExchange, code: Int, text: String) {
        val bytes = text.toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun params(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { it.isNotEmpty() }
        .associate { pair ->
            val (k, v) = (pair.split('=', limit = 2) + "").take(2)
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }

    companion object {
        private const val GS = '\u001d'
        private val gson = Gson()

        /** Statuses of a code in circulation, which passes the check. */
        private val CIRCULATING = setOf("INTRODUCED", "IN_CIRCULATION")

        /** The product-group block of the mobile answer, by category. */
        private val MOBILE_BLOCKS = mapOf(
            "shoes" to "shoesData", "lp" to "lpData", "tires" to "tiresData", "drugs" to "drugsData",
            "milk" to "milkData", "water" to "waterData", "electronics" to "electronicsData",
            "beer" to "beerData", "fur" to "furData",
        )

        /** True API product group ids, by category. */
        private val GROUP_IDS = mapOf(
            "lp" to 1, "shoes" to 2, "tobacco" to 3, "tires" to 5, "milk" to 8, "wheelchairs" to 10,
            "water" to 13, "fur" to 14, "beer" to 15,
        )

        /** Runs the server alone: MarkingServer [port]. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = MarkingServer(port = args.getOrNull(0)?.toInt() ?: 8090).start()
            println("marking stand-in at ${server.endpoint} (mobile/, api/, v3/product, data-api/)")
        }
    }
}
