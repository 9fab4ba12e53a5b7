/*
 * Rewrites the caching headers of every response that passes through the chain, after the request
 * itself has gone out unchanged.
 */
package com.galnodex.datamobilex.core.remote.retrofit.exchange

import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException
import java.util.concurrent.TimeUnit

class CacheInterceptor() : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalResponse = chain.proceed(chain.request())
        // CacheControl renders this as "max-age=120"; header() below replaces any Cache-Control
        // value the server sent.
        val cacheControl = CacheControl.Builder()
            .maxAge(2, TimeUnit.MINUTES)
            .build().toString()

        return originalResponse.newBuilder()
            .header("Cache-Control", cacheControl)
            .addHeader("Connection", "close")
            .removeHeader("Pragma")
            .build()
    }
}
