/*
 * Builds a TrueApiLog record of one HTTP exchange from whichever parts were supplied: the request,
 * the response and a thrown exception. The with-methods store each part and return the builder for
 * chaining. build then fills the request, response and error sections independently, so any subset
 * can be present. Bodies are kept as JSON objects when they parse as one and as raw text
 * otherwise.
 */
package com.galnodex.datamobilex.core.remote.retrofit.trueApi.logs

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.galnodex.datamobilex.common.extensions.fromTimestamp
import okhttp3.Request
import okhttp3.Response
import okio.Buffer

/**
 * The timestamp is fixed at construction; the interceptor passes a seconds value taken before the
 * call is sent.
 */
class TrueApiLogBuilder(private val timestamp: Long) {
    private var request: Request? = null
    private var response: Response? = null
    private var responseException: Throwable? = null
    private val gson = GsonBuilder()
        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
        .setPrettyPrinting()
        .disableHtmlEscaping()
        .create()

    fun withRequest(request: Request): TrueApiLogBuilder {
        this.request = request
        return this
    }

    fun withResponse(response: Response): TrueApiLogBuilder {
        this.response = response
        return this
    }

    fun withResponseException(responseException: java.lang.Exception): TrueApiLogBuilder {
        this.responseException = responseException
        return this
    }

    /**
     * Method, URL, timestamp and date are filled only when a request was set, so a log built from
     * a response alone has no timing.
     */
    fun build(): TrueApiLog {
        val log = TrueApiLog()

        request?.let {
            log.method = it.method
            log.fullUrl = it.url.toString()
            log.timestamp = timestamp
            log.dateTime = timestamp.fromTimestamp("dd.MM.yyyy HH:mm:ss")
            log.request = getRequestLog(it)
        }

        response?.let {
            log.response = getResponseLog(it)
        }

        responseException?.let {
            log.responseException = getResponseExceptionLog(it)
        }

        return log
    }

    private fun getRequestLog(request: Request): TrueApiLog.Data {
        val requestBodyMap = mutableMapOf<String, String>()
        // Header pairs go into a map, so a repeated header name keeps only its last value;
        // Authorization is replaced by asterisks whatever its letter case.
        requestBodyMap.putAll(request.headers.map { (name, value) -> name to if (name.equals("Authorization", ignoreCase = true)) "***" else value })
        // Body content type and length overwrite any same-named header entries; an unknown length
        // is stored as -1, as OkHttp reports it.
        request.body?.contentType()?.toString()?.let { requestBodyMap["Content-Type"] = it }
        request.body?.contentLength()?.let { requestBodyMap["Content-Length"] = it.toString() }

        val requestBodyFields = request.body?.let { requestBody ->
            val buffer = Buffer().also { requestBody.writeTo(it) }
            val bodyString = buffer.readUtf8()
            try {
                // A body that is not a single JSON object, such as an array or form data, throws
                // here and falls through to the raw string.
                return@let gson.fromJson(bodyString, JsonObject::class.java)
            } catch (e: Exception) { /* Non-JSON body is logged as plain text */
                e.printStackTrace()
            }
            return@let bodyString
        }

        return TrueApiLog.Data().apply {
            // mutableMapOf creates a LinkedHashMap, which is a HashMap, so this cast holds and
            // insertion order is kept.
            headers = requestBodyMap as HashMap<String, String>
            body = requestBodyFields
        }
    }

    private fun getResponseLog(response: Response): TrueApiLog.Data {
        val responseBodyMap = mutableMapOf<String, String>()
        responseBodyMap.putAll(response.headers)
        response.body?.contentType()?.toString()?.let { responseBodyMap["Content-Type"] = it }
        response.body?.contentLength()?.let { responseBodyMap["Content-Length"] = it.toString() }

        // Reads a copy of the buffered body so the response stays consumable
        val responseBodyField = response.body?.source()?.apply { this.request(Long.MAX_VALUE) }
            ?.buffer
            ?.clone()
            ?.let { bufferRequest ->
                val bodyString = bufferRequest.readUtf8()
                try {
                    return@let gson.fromJson(bodyString, JsonObject::class.java)
                } catch (e: Exception) { /* Non-JSON body is logged as plain text */
                    e.printStackTrace()
                }
                return@let bodyString
            }

        return TrueApiLog.Data().apply {
            headers = responseBodyMap as HashMap<String, String>
            body = responseBodyField
            // The HTTP status code and reason phrase are stored next to the headers and body.
            message = response.message
            code = response.code
        }
    }

    private fun getResponseExceptionLog(responseException: Throwable): TrueApiLog.ErrorData {
        return TrueApiLog.ErrorData().apply {
            message = responseException.message
            stackTrace = responseException.stackTraceToString()
        }
    }
}
