/*
 * OkHttp interceptor that adds HTTP Basic credentials to every outgoing request; they are joined
 * as "userName:password" and Base64-encoded from UTF-8 bytes.
 */
package com.galnodex.datamobilex.data.remote.soap

import android.util.Base64
import okhttp3.Interceptor
import okhttp3.Response
import kotlin.text.Charsets

class BasicAuthInterceptor(private val userName: String, private val password: String) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val credentials =
            "$userName:$password"
        // Base64.NO_WRAP keeps line breaks out of the header; "user:pass" gives
        // "Basic dXNlcjpwYXNz".
        val basic = "Basic " + Base64.encodeToString(
            credentials.toByteArray(Charsets.UTF_8),
             Base64.NO_WRAP
        ).trim()
        // header() replaces any Authorization value already on the request rather than adding a
        // second one.
        val newRequest = chain.request().newBuilder().header("Authorization", basic).build()
        return chain.proceed(newRequest)
    }
}
