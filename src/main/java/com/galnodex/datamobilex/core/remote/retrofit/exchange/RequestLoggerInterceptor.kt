/*
 * Builds one log entry per intercepted call, recording the request and then either the response or
 * the thrown exception, and hands the finished builder to the subclass's writeLog.
 */
package com.galnodex.datamobilex.core.remote.retrofit.exchange

import com.galnodex.datamobilex.common.utils.timestampInSeconds
import okhttp3.Interceptor
import okhttp3.Response

abstract class RequestLoggerInterceptor : Interceptor {

    abstract fun writeLog(logBuilder: RetrofitLogBuilder)

    override fun intercept(chain: Interceptor.Chain): Response {
        return handleInterception(chain)
    }

    private fun handleInterception(chain: Interceptor.Chain): Response {
        // The timestamp is taken before the request proceeds, so it marks when the call started.
        val logBuilder = RetrofitLogBuilder(
            timestamp = timestampInSeconds()
        )

        try {
            val request = chain.request().also {
                logBuilder.withRequest(request = it)
            }

            val response = try {
                chain.proceed(request)
            } catch (e: Exception) {
                // The exception is recorded and then rethrown, so the caller still sees the
                // failure.
                logBuilder.withResponseException(e)
                throw e
            }

            return response.also {
                logBuilder.withResponse(it)
            }

        } catch (e: Exception) {
            throw e
        } finally {
            // This runs on success and on failure alike, so writeLog is called once for each
            // intercept.
            writeLog(logBuilder)
        }
    }
}
