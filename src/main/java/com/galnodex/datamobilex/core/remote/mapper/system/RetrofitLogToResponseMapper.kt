/*
 * Rebuilds an OkHttp Response from a recorded RetrofitLog, so that a logged exchange can be served
 * as if it came from the network. map hands the log to a builder chain that reads the code,
 * message, headers and body from the log's response data. The chain fixes the protocol to HTTP/2
 * and attaches a placeholder localhost request, because OkHttp's Response.Builder needs a request
 * and a protocol before build succeeds.
 */
package com.galnodex.datamobilex.core.remote.mapper.system

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.galnodex.datamobilex.core.remote.retrofit.exchange.RetrofitLog
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import okhttp3.Headers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody

class RetrofitLogToResponseMapper : Mapper<RetrofitLog, Response> {

    override fun map(from: RetrofitLog): Response {
        return convertRetrofitLogToResponse(from)
    }

    private fun convertRetrofitLogToResponse(retrofitLog: RetrofitLog): Response {
        val response = retrofitLog.response

        return Response.Builder()
            .code(getResponseCode(retrofitLog))
            .message(getResponseMessage(retrofitLog))
            .protocol(Protocol.HTTP_2)
            .headers(getHeaders(response))
            .body(getBody(response))
            .request(getRequest())
            .build()
    }

    private fun getRequest() = Request.Builder()
        .url("http://localhost")
        .build()

    /**
     * When the log has no response code, the code depends on the recorded exception: 500 if one
     * was recorded, otherwise 200. For example, a log holding only responseException yields 500.
     */
    private fun getResponseCode(retrofitLog: RetrofitLog) =
        retrofitLog.response?.code
            ?: if (retrofitLog.responseException != null) 500 else 200

    private fun getResponseMessage(retrofitLog: RetrofitLog) =
        retrofitLog.response?.message ?: "Emulator Message"

    private fun getHeaders(retrofitLogData: RetrofitLog.Data?) = Headers.Builder().apply {
        retrofitLogData?.headers?.forEach { (key, value) -> add(key, value) }
    }.build()

    private fun getBody(retrofitLogData: RetrofitLog.Data?): ResponseBody? {
        val responseContentType = retrofitLogData?.headers?.get("Content-Type")
        // mediaType stays null when the data or its Content-Type header is missing, or when the
        // value does not parse, and the body is then created without a content type.
        val mediaType = if (retrofitLogData != null && responseContentType != null) {
            responseContentType.toMediaTypeOrNull()
        } else {
            null
        }

        val gson = GsonBuilder().apply {
            setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            setPrettyPrinting()
            disableHtmlEscaping()
        }.create()

        return gson.toJson(retrofitLogData?.body)?.let {
            it.toResponseBody(mediaType)
        }
    }
}
