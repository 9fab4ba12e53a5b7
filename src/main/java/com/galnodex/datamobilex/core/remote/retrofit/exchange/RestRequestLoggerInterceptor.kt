/*
 * Completes a network log entry by stamping the app version name and the session's arm version on
 * the builder. It then passes the built log to the logger under a name taken from the request's
 * function path, and skips the ping endpoint.
 */
package com.galnodex.datamobilex.core.remote.retrofit.exchange

import com.galnodex.datamobilex.core.AppBuildInfo
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.core.manager.SettingsManager

class RestRequestLoggerInterceptor(
    private val logger: Logger,
    private val settingsManager: SettingsManager,
    private val appBuildInfo: AppBuildInfo
) : RequestLoggerInterceptor() {

    override fun writeLog(logBuilder: RetrofitLogBuilder) {
        logBuilder
            .setAppVersion(appVersion = appBuildInfo.appVersionName)
            .setArmVersion(armVersion = settingsManager.session().armVersion)

        val retrofitLog = logBuilder.build()

        retrofitLog.function?.let {
            if (it != "/api/system/ping") {
                // The function path becomes the log name with its leading slash dropped and the
                // other slashes turned into dashes, e.g. "/api/orders/list" gives
                // "api-orders-list".
                logger.writeRetrofitLogIfNeed(it.removePrefix("/").replace("/", "-"), retrofitLog)
            }
        }
    }
}
