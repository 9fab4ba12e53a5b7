/*
 * Stamps each outgoing request with the app's version name and numeric version code before handing
 * it on down the chain.
 */
package com.galnodex.datamobilex.core.remote.retrofit.exchange

import com.galnodex.datamobilex.core.AppBuildInfo
import okhttp3.Interceptor
import okhttp3.Response

class ExchangeHeadersInterceptor(
    private val appBuildInfo: AppBuildInfo
) : Interceptor {

    /**
     * addHeader appends rather than replaces, so a header of the same name already on the request
     * is kept alongside these.
     */
    override fun intercept(chain: Interceptor.Chain): Response = chain
        .request()
        .newBuilder()
        .addHeader(APP_VERSION_HEADER, appBuildInfo.appVersionName)
        .addHeader(APP_VERSION_CODE_HEADER, appBuildInfo.appVersionCode.toString())
        .build()
        .let { chain.proceed(it) }

    companion object {
        const val APP_VERSION_HEADER = "App-Version"
        const val APP_VERSION_CODE_HEADER = "App-Version-Code"
    }
}
