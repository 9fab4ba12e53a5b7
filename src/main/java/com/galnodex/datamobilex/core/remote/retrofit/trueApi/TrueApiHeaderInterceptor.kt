package com.galnodex.datamobilex.core.remote.retrofit.trueApi

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the JSON content headers that True API expects to every request. The Authorization and
 * X-RegistrationKey headers are set per call (TrueApi) and by TrueApiAuthenticator.
 */
class TrueApiHeaderInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response = chain
        .request()
        .newBuilder()
        .header(CONTENT_TYPE_HEADER, JSON_CONTENT_TYPE)
        .header(ACCEPT_HEADER, JSON_CONTENT_TYPE)
        .build()
        .let { chain.proceed(it) }

    companion object {
        const val CONTENT_TYPE_HEADER = "Content-Type"
        const val ACCEPT_HEADER = "Accept"
        const val JSON_CONTENT_TYPE = "application/json"
    }
}
