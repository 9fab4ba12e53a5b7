/*
 * Builds a CloudRetrofitLog snapshot of one OkHttp exchange. The fluent setters store a request, a
 * response and an exception, each optional, and build then fills only the sections whose source is
 * non-null. Request and response bodies are parsed into Gson maps when they hold JSON and are kept
 * as raw text otherwise. The log's timestamp and formatted date are set only inside the request
 * section.
 */
package com.galnodex.datamobilex.core.remote.cloud

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import com.galnodex.datamobilex.common.extensions.fromTimestamp
import com.galnodex.datamobilex.core.ext.getFunction
import okhttp3.Request
import okhttp3.Response
import okio.Buffer

class CloudRetrofitLogBuilder(
    val timestamp: Long,
) {
    /**
     * Here this Gson only parses bodies into maps; LONG_OR_DOUBLE makes a JSON 5 come back as Long
     * 5 instead of Double 5.0.
     */
    private val gson = GsonBuilder()
        .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
        .setPrettyPrinting()
        .disableHtmlEscaping()
        .create()

    var request: Request? = null
    var response: Response? = null
    var responseException: Throwable? = null

    fun withRequest(request: Request): CloudRetrofitLogBuilder {
        this.request = request
        return this
    }

    fun withResponse(response: Response): CloudRetrofitLogBuilder {
        this.response = response
        return this
    }

    fun withResponseException(responseException: Exception): CloudRetrofitLogBuilder {
        this.responseException = responseException
        return this
    }

    fun build(): CloudRetrofitLog {
        val log = CloudRetrofitLog()
        request?.let {
            log.method = it.method
            log.function = it.getFunction()
            val url = it.url
            log.url = "${url.scheme}://${url.host}${url.encodedPath}"
            log.fullUrl = it.url.toString()
            // Without a request these stay unset, even when a response or exception is logged.
            log.timestamp = timestamp
            log.dateTime = timestamp.fromTimestamp("dd.MM.yyyy HH:mm:ss")
            val reqData = CloudRetrofitLog.Data()
            // toMap keeps only the last value of a repeated header name, and the body's
            // Content-Type and Content-Length then overwrite any header of the same name.
            val headers = it.headers.toList().toMap().toMutableMap()
            it.body?.let { body ->
                body.contentType()?.let { contentType ->
                    headers["Content-Type"] = contentType.toString()
                }
                // contentLength is -1 when the length is unknown, so this header can read "-1".
                headers["Content-Length"] = body.contentLength().toString()
            }
            reqData.headers = headers
            reqData.body = it.body?.let { body ->
                val buffer = Buffer()
                body.writeTo(buffer)
                val text = buffer.readUtf8()
                // Falls back to the raw text when the body is not JSON
                try {
                    // Text that is not a JSON object, such as an array or plain text, makes this
                    // throw and falls through to the raw string.
                    gson.fromJson(
                        text,
                        Map::class.java
                    )
                } catch (e: Exception) {
                    text
                }
            }
            log.request = reqData
        }

        response?.let {
            val respData = CloudRetrofitLog.Data()
            val headers = it.headers.toList().toMap().toMutableMap()
            it.body?.let { body ->
                body.contentType()?.let { contentType ->
                    headers["Content-Type"] = contentType.toString()
                }
                headers["Content-Length"] = body.contentLength().toString()
            }
            respData.headers = headers
            respData.body = it.body?.let { responseBody ->
                val source = responseBody.source()
                // Buffers the whole body inside the source without consuming it, so the buffer
                // below holds every byte.
                source.request(Long.MAX_VALUE)
                val buffer = source.buffer
                // Reads clones so the response body stays readable for the caller
                try {
                    gson.fromJson(buffer.clone().readUtf8(), Map::class.java)
                } catch (e: Exception) {
                    // A fresh clone is needed because readUtf8 on the first clone has already
                    // drained it.
                    buffer.clone().readUtf8()
                }
            }
            log.response = respData
        }

        // The message may be null; the stack trace is always captured as text.
        responseException?.let {
            val errorData = CloudRetrofitLog.ErrorData()
            errorData.message = it.message
            errorData.stackTrace = it.stackTraceToString()
            log.responseException = errorData
        }
        return log
    }
}
