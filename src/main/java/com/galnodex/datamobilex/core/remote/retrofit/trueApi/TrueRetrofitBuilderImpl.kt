/*
 * Builds the TrueApi client: Retrofit against the configured endpoint, with scalar and Gson
 * converters, the Either call adapter and a dedicated OkHttp client. The client adds 30-second
 * timeouts, the header interceptor and the token authenticator, plus logging that depends on debug
 * mode and settings.
 */
package com.galnodex.datamobilex.core.remote.retrofit.trueApi

import com.google.gson.Gson
import com.galnodex.datamobilex.core.AppBuildInfo
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.retrofit.trueApi.logs.TrueApiLoggerInterceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.util.concurrent.TimeUnit

class TrueRetrofitBuilderImpl constructor(
    private val loggingInterceptor: HttpLoggingInterceptor,
    private val headerInterceptor: TrueApiHeaderInterceptor,
    private val authenticator: TrueApiAuthenticator,
    private val isDebug: Boolean,
    private val appBuildInfo: AppBuildInfo,
    private val trueApiLoggerInterceptor: TrueApiLoggerInterceptor,
    private val settingsManager: SettingsManager
) : TrueRetrofitBuilder {
    override fun build(): TrueApi {
        // Scalars is registered first, so String and primitive bodies use it and every other type
        // falls through to Gson.
        return Retrofit.Builder()
            .baseUrl(appBuildInfo.crptTrueApiEndpoint)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .addCallAdapterFactory(TrueApiCallAdapterFactory.create())
            .client(provideOkHttpClient())
            .build()
            .create(TrueApi::class.java)
    }

    private fun provideOkHttpClient(): OkHttpClient {
        val builder = OkHttpClient.Builder().apply {
            connectTimeout(30, TimeUnit.SECONDS)
            readTimeout(30, TimeUnit.SECONDS)
            writeTimeout(30, TimeUnit.SECONDS)
            authenticator(authenticator)
            // Application interceptors run once per call. Retries made by the authenticator happen
            // further down the chain, so the Authorization header it sets is not passed through
            // this interceptor again.
            addInterceptor(headerInterceptor)
        }
        if (isDebug) {
            // This changes the level on the injected logging interceptor instance itself.
            loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
            builder.addInterceptor(loggingInterceptor)
        }
        // The logger setting is read only when the client is built, so toggling it has no effect
        // until build() runs again.
        if (isDebug || settingsManager.general().isLoggerEnabled)
            builder.addInterceptor(trueApiLoggerInterceptor)

        return builder.build()
    }
}
