/*
 * Wraps each OkHttp call so that one log is assembled and handed to the subclass's writeLog
 * whatever the outcome. The request is recorded before proceeding, then either the response or the
 * thrown exception. The finally block writes the log in both cases.
 */
package com.galnodex.datamobilex.core.remote.retrofit.trueApi.logs

import com.galnodex.datamobilex.common.utils.timestampInSeconds
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

abstract class TrueApiRequestLoggerInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        return handleInterception(chain)
    }

    @Throws(IOException::class)
    private fun handleInterception(chain: Interceptor.Chain): Response {
        val timestamp = timestampInSeconds()
        val logBuilder = TrueApiLogBuilder(timestamp)
        return try {
            val request = chain.request().also {
                logBuilder.withRequest(it)
            }

            try {
                chain.proceed(request)
            } catch (e: Exception) {
                e.printStackTrace()
                // The exception is recorded and then rethrown, so the caller still sees the
                // failure and the log carries it.
                logBuilder.withResponseException(e)
                throw e
            }.also { logBuilder.withResponse(it) }
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        } finally {
            writeLog(logBuilder)
        }
    }

    abstract fun writeLog(logBuilder: TrueApiLogBuilder)
}
