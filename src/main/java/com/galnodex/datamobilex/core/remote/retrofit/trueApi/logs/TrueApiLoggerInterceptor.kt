/*
 * Concrete interceptor that builds the assembled log and passes it to the Logger under the "crpt"
 * key.
 */
package com.galnodex.datamobilex.core.remote.retrofit.trueApi.logs

import com.galnodex.datamobilex.core.logger.Logger

class TrueApiLoggerInterceptor(
    private val logger: Logger,
) : TrueApiRequestLoggerInterceptor() {
    override fun writeLog(logBuilder: TrueApiLogBuilder) {
        val log = logBuilder.build()
        logger.writeTrueApiLogIfNeed("crpt", log)
    }
}
