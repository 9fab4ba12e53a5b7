/*
 * OkHttp interceptor that puts a bearer token from the stored license on outgoing requests,
 * reading the token anew on every call.
 */
package com.galnodex.datamobilex.core.remote.retrofit.cloud

import com.galnodex.datamobilex.core.manager.SettingsManager
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class CloudAuthInterceptor(private val settingsManager: SettingsManager) : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val token = settingsManager.license().token

        var request = chain.request()
        // Only a missing header is filled in, so an Authorization value set earlier goes out
        // unchanged.
        if (request.headers["Authorization"] == null) {
            request = request
                .newBuilder()
                .addHeader("Authorization", "Bearer $token")
                .build()
        }

        return chain.proceed(request)
    }
}
