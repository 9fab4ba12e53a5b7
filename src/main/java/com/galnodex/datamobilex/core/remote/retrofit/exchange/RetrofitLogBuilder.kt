/*
 * Gathers a request, its response or failure, and the app and arm versions, then turns them into a
 * RetrofitLog. The with and set methods store a value and return the builder for chaining, and
 * build reads whatever has been set, so it is called last. Request fields, including the timestamp
 * and formatted date, are filled only when a request is present. Response data and exception data
 * are added independently whenever they are set. Bodies are parsed as JSON where possible so the
 * log holds structured data, and otherwise the raw text is kept.
 */
package com.galnodex.datamobilex.core.remote.retrofit.exchange

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.galnodex.datamobilex.common.extensions.fromTimestamp
import com.galnodex.datamobilex.core.ext.getFunction
import okhttp3.Request
import okhttp3.Response
import okio.Buffer

class RetrofitLogBuilder(val timestamp: Long) {

    /**
     * Here it is used only to parse bodies into generic Map or Array values.
     */
    private val gson: Gson = GsonBuilder()
        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
        .setPrettyPrinting()
        .disableHtmlEscaping()
        .create()

    var request: Request? = null
    var response: Response? = null
    var responseException: Throwable? = null
    private var appVersion: String? = null
    private var armVersion: String? = null

    fun withRequest(request: Request): RetrofitLogBuilder {
        this.request = request
        return this
    }

    fun withResponse(response: Response): RetrofitLogBuilder {
        this.response = response
        return this
    }

    fun withResponseException(responseException: Exception): RetrofitLogBuilder {
        this.responseException = responseException
        return this
    }

    fun setArmVersion(armVersion: String?): RetrofitLogBuilder {
        this.armVersion = armVersion
        return this
    }

    fun setAppVersion(appVersion: String?): RetrofitLogBuilder {
        this.appVersion = appVersion
        return this
    }

    fun build(): RetrofitLog {
        val builder = RetrofitLog()

        request?.let { req ->
            builder.method = req.method
            builder.function = req.getFunction()
            builder.url = "${req.url.scheme}://${req.url.host}${req.url.encodedPath}"
            builder.fullUrl = req.url.toString()
            builder.timestamp = timestamp
            builder.dateTime = timestamp.fromTimestamp("dd.MM.yyyy HH:mm:ss")
            builder.appVersion = appVersion
            builder.armVersion = armVersion
            builder.request = RetrofitLog.Data().apply {
                // Content type and length from the body are written after the copied headers, so
                // they overwrite same-named entries, and a repeated header name keeps only its
                // last value.
                headers = hashMapOf<String, String>().apply {
                    req.headers.forEach {
                        this[it.first] = it.second
                    }
                    req.body?.let {
                        it.contentType()?.let { type ->
                            this["Content-Type"] = type.toString()
                        }
                        // OkHttp reports -1 when the length is unknown, and that value is logged
                        // as is.
                        it.contentLength().let { len ->
                            this["Content-Length"] = len.toString()
                        }
                    }
                }

                body = req.body?.let {
                    val buffer = Buffer()
                    it.writeTo(buffer)
                    // Тело читается один раз: повторное чтение буфера вернуло бы пустую строку.
                    val requestBody = buffer.readUtf8()
                    try {
                        // A JSON object becomes a Map, while input that is not a JSON object
                        // throws and the raw text is logged instead.
                        gson.fromJson(requestBody, Map::class.java)
                    } catch (err: Exception) {
                        err.printStackTrace()
                        requestBody
                    }
                }
            }
        }

        response?.let { resp ->
            builder.response = RetrofitLog.Data().apply {
                headers = hashMapOf<String, String>().apply {
                    resp.headers.forEach {
                        this[it.first] = it.second
                    }
                    resp.body?.let {
                        it.contentType()?.let { type ->
                            this["Content-Type"] = type.toString()
                        }
                        it.contentLength().let { len ->
                            this["Content-Length"] = len.toString()
                        }
                    }
                }

                resp.body?.let {
                    var data: Any? = null
                    val source = it.source()
                    // Requesting Long.MAX_VALUE buffers the whole body, and reading a clone leaves
                    // the original buffer unconsumed, so the caller can still read the response
                    // body later.
                    source.request(Long.MAX_VALUE)
                    val responseBody = source.buffer.clone().readUtf8()

                    data = responseBody
                    //массив объектов
                    try {
                        // Parsing is tried in order, first as a JSON array and then as a JSON
                        // object, and if both fail the raw text stays in data, e.g. "[1,2]" is
                        // stored as an array and "{"a":1}" as a map.
                        data = gson.fromJson(responseBody, Array<Any>::class.java)
                    } catch (err: Exception) {
                        err.printStackTrace()

                        // простой объет
                        try {
                            data = gson.fromJson(responseBody, Map::class.java)
                        } catch (err: Exception) {
                            err.printStackTrace()
                        }
                    }
                    body = data
                }

                // Status code and message are recorded only when a response exists.
                code = resp.code
                message = resp.message
            }
        }

        responseException?.let {
            // Only the message and the stack trace text are copied, so the log entry holds no
            // reference to the Throwable itself.
            builder.responseException = RetrofitLog.ErrorData().apply {
                message = it.message
                stackTrace = it.stackTraceToString()
            }
        }

        return builder
    }
}
