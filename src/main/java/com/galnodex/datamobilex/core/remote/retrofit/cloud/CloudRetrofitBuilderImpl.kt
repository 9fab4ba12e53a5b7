/*
 * Builds the CloudApi client. It creates an OkHttpClient with fixed timeouts, the auth and header
 * interceptors, optional logging and the given authenticator. That client is wrapped in Retrofit
 * with scalar and Gson converters and the Either call adapter. Each build call creates a new
 * OkHttpClient and Retrofit instance, so settings such as the network-log flag are read again on
 * every build.
 */
package com.galnodex.datamobilex.core.remote.retrofit.cloud

import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import com.galnodex.datamobilex.core.AppBuildInfo
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.api.CloudApi
import okhttp3.Authenticator
import okhttp3.Dns
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.util.concurrent.TimeUnit

/** Конструктор Retrofit-клиента для облака */
class CloudRetrofitBuilderImpl(
    private val appBuildInfo: AppBuildInfo,
    private val cloudAuthInterceptor: CloudAuthInterceptor,
    private val cloudHeadersInterceptor: CloudHeadersInterceptor,
    private val cloudLoggerInterceptor: CloudLoggerInterceptor,
    private val settingsManager: SettingsManager
) : CloudRetrofitBuilder {

    companion object {
        private const val CONNECT_TIMEOUT: Long = 30 * 1000
        private const val READ_TIMEOUT: Long = 30 * 1000
    }

    private var retrofit: Retrofit? = null

    /** Настройка GSON для Retrofit
     * Устанавливает поведение при преобразовании Json-строки в целочесленный или вещественный тип */
    private val gson = GsonBuilder()
        .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
        .setLenient()
        .create()

    /** Билдит [CloudApi] */
    override fun build(tokenAuthenticator: CloudTokenAuthenticator, baseUrl: String): CloudApi {
        val builder = retrofit?.newBuilder() ?: Retrofit.Builder()
        val retrofitClient = getOkHttpClient(
            tokenAuthenticator, mutableListOf<Interceptor>().apply {
                add(cloudAuthInterceptor)
                add(cloudHeadersInterceptor)
                // Cloud request logging is on only when developer mode, the network-log setting
                // and cloud logging are all enabled.
                if (appBuildInfo.isDeveloperModeEnabled
                    && settingsManager.general().isWriteNetworkLog
                    && appBuildInfo.isUseCloudLogging
                ) {
                    add(cloudLoggerInterceptor)
                }
            }
        )
        return build(builder, CloudApi::class.java, retrofitClient, baseUrl)
    }

    /**  Строит и настраивает Retrofit для интерфейса запросов */
    private fun <T> build(builder: Retrofit.Builder, serviceClass: Class<T>, okHttpClient: OkHttpClient, baseUrl: String): T {
        // Retrofit tries converter factories in the order they are added. Scalars therefore takes
        // String and primitive bodies as plain text before Gson would parse them as JSON.
        builder.baseUrl(baseUrl)
            .client(okHttpClient)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(CloudCallAdapterFactory.create())
        return builder.build().create(serviceClass)
    }

    /**  Возвращает настроенный OkHttpClient */
    private fun getOkHttpClient(
        authenticator: Authenticator?,
        interceptors: List<Interceptor>
    ): OkHttpClient {
        // Both timeouts are 30 * 1000 = 30000 ms. callTimeout reuses READ_TIMEOUT, which caps a
        // whole call, retries and redirects included, at 30 seconds.
        val builder = OkHttpClient().newBuilder()
            .dns(Dns.SYSTEM)
            .readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS)
            .callTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS)
            .connectTimeout(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)

        for (interceptor in interceptors) {
            builder.addInterceptor(interceptor)
        }
        // Debug builds also log full bodies, with the Authorization header masked. This
        // interceptor is added last, so it sees the final headers.
        if (appBuildInfo.isDebug) {
            val logging = HttpLoggingInterceptor()
            logging.level = HttpLoggingInterceptor.Level.BODY
            logging.redactHeader("Authorization")
            builder.addInterceptor(logging)
        }
        authenticator?.let { builder.authenticator(it) }
        return builder.build()
    }
}
