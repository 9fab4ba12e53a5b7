/*
 * Assembles a CrptApi against the configured CRPT endpoint, using scalar and Gson converters and
 * the TrueApi call adapter that yields Either results. Requests go through an OkHttp client with
 * 30-second connect, read and write timeouts. Debug builds add full body logging and the TrueApi
 * logger interceptor.
 */
package com.galnodex.datamobilex.core.remote.retrofit.crpt

import com.google.gson.Gson
import com.galnodex.datamobilex.core.AppBuildInfo
import com.galnodex.datamobilex.core.remote.retrofit.trueApi.TrueApiCallAdapterFactory
import com.galnodex.datamobilex.core.remote.retrofit.trueApi.logs.TrueApiLoggerInterceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.util.concurrent.TimeUnit

class CrptRetrofitBuilderImpl(
    private val loggingInterceptor: HttpLoggingInterceptor,
    private val isDebug: Boolean,
    private val appBuildInfo: AppBuildInfo,
    private val trueApiLoggerInterceptor: TrueApiLoggerInterceptor
) : CrptRetrofitBuilder {
    override fun build(): CrptApi = Retrofit.Builder()
        .baseUrl(appBuildInfo.crptApiEndpoint)
        .addConverterFactory(ScalarsConverterFactory.create())
        .addConverterFactory(GsonConverterFactory.create(Gson()))
        .addCallAdapterFactory(TrueApiCallAdapterFactory.create())
        .client(provideOkHttpClient())
        .build()
        .create(CrptApi::class.java)

    /**
     * Each call to build creates a fresh OkHttp client.
     */
    private fun provideOkHttpClient() = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .apply {
            if (isDebug) {
                // This sets the level on the injected interceptor itself, so any other client
                // sharing that instance also logs bodies.
                loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
                addInterceptor(loggingInterceptor)
                addInterceptor(trueApiLoggerInterceptor)
            }
        }.build()
}
