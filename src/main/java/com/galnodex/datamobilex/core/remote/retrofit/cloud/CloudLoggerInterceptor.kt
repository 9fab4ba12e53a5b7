/*
 * Records each cloud call into a CloudRetrofitLogBuilder started with the current timestamp. It
 * notes the request, then either the response or the thrown exception. The result is written in a
 * finally block, so failed calls are logged too.
 */
package com.galnodex.datamobilex.core.remote.retrofit.cloud

import com.galnodex.datamobilex.common.utils.timestampInSeconds
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.core.remote.cloud.CloudRetrofitLogBuilder
import okhttp3.Interceptor
import okhttp3.Response

class CloudLoggerInterceptor(private val logger: Logger) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        return handleInterception(chain)
    }

    private fun handleInterception(chain: Interceptor.Chain): Response {
        val logBuilder = CloudRetrofitLogBuilder(timestampInSeconds())

        try {
            val request = chain.request()
            logBuilder.withRequest(request)

            val response = try {
                chain.proceed(request)
            } catch (e: Exception) {
                logBuilder.withResponseException(e)
                // The exception is rethrown after being noted, so callers still see the failure.
                throw e
            }
            logBuilder.withResponse(response)

            return response
        } finally {
            writeLog(logBuilder)
        }
    }

    private fun writeLog(logBuilder: CloudRetrofitLogBuilder) {
        val log = logBuilder.build()
        log.function?.let { function ->
            // Убираем начальный слэш, остальные слэши меняем на тире
            val fileName = function.removePrefix("/").replace("/","-")
            logger.writeCloudLogIfNeed(fileName, log)
        }
    }
}
