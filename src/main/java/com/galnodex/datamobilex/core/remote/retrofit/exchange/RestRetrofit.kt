/*
 * Builds the Retrofit instance for REST exchange from remote service settings. setupSettings
 * stores the settings and calls build, which normalises the endpoint and attaches a freshly built
 * OkHttp client and the body converter. The client's interceptors and authenticator depend on the
 * settings: file emulation, basic or NTLM authentication, and whether request logs are written.
 * build reads the lateinit settings, so it must run only after setupSettings has stored them.
 */
package com.galnodex.datamobilex.core.remote.retrofit.exchange

import com.galnodex.datamobilex.common.enums.AuthenticationType
import com.galnodex.datamobilex.core.remote.service.RemoteServiceSettings
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.data.remote.ntlm.OkHttp3NTLMAuthenticator
import com.galnodex.datamobilex.data.remote.soap.BasicAuthInterceptor
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit

/**
 * Класс, который настраивает Retrofit и OkHttp-клиент для REST-обмена.
 */
open class RestRetrofit(
    private val isDebug: Boolean,
    localStorageRepository: LocalStorageRepository,
    private val responseFromFileInterceptor: RestResponseFromFileInterceptor,
    private val cacheInterceptor: CacheInterceptor,
    private val requestLoggerInterceptor: RestRequestLoggerInterceptor,
    private val httpLoggingInterceptor: HttpLoggingInterceptor,
    private val exchangeHeadersInterceptor: ExchangeHeadersInterceptor
) : RetrofitConstructor(localStorageRepository) {
    /**
     * Assigned only in setupSettings; build and getOkHttpClient throw if they run before this is
     * set.
     */
    private lateinit var remoteServiceSettings: RemoteServiceSettings
    override lateinit var retrofit: Retrofit

    override fun setupSettings(remoteServiceSettings: RemoteServiceSettings) {
        this.remoteServiceSettings = remoteServiceSettings
        build()
    }

    fun build() {
        // On a repeated setup the existing Retrofit's builder is reused, so its configuration
        // carries over and only the base URL and client are replaced.
        val retrofitBuilder = if (this::retrofit.isInitialized) {
            retrofit.newBuilder()
        } else {
            Retrofit.Builder()
        }

        val endpoint = if (remoteServiceSettings.endpoint.endsWith("/")) {
            remoteServiceSettings.endpoint
        } else {
            "${remoteServiceSettings.endpoint}/"
        }

        retrofit = retrofitBuilder
            .baseUrl(endpoint)
            .client(getOkHttpClient())
            .addConverterFactory(RestBodyFactory(isDebug))
            .build()
    }

    /**
     * A new client is created on every build, so changed settings reach the network layer only
     * through a rebuild.
     */
    private fun getOkHttpClient(): OkHttpClient {
        val okHttpClientBuilder = OkHttpClient.Builder()

        // Добавляем инструменты для работы с SSL.
        setupSsl(okHttpClientBuilder, remoteServiceSettings)

        // Настройки таймаута запросов.
        okHttpClientBuilder.followRedirects(false)
        okHttpClientBuilder.retryOnConnectionFailure(true)
        okHttpClientBuilder.connectTimeout(remoteServiceSettings.webTimeoutSec.toLong(), TimeUnit.SECONDS)
        okHttpClientBuilder.readTimeout(remoteServiceSettings.webReadTimeoutSec.toLong(), TimeUnit.SECONDS)
        // Unlike the connect and read timeouts, the write timeout is fixed here and not taken from
        // the settings.
        okHttpClientBuilder.writeTimeout(60,
            TimeUnit.MINUTES)
        // Настройка пула соединений.
        okHttpClientBuilder.connectionPool(ConnectionPool(3, 10, TimeUnit.SECONDS))

        // Добавляем интерцептор для работы с заголовками.
        okHttpClientBuilder.addInterceptor(exchangeHeadersInterceptor)

        // Добавляем интерцептор, который загружает ответ с эндпоинтов c ответом из файла.
        if (remoteServiceSettings.isUseExchangeEmulation) {
            // Application interceptors run in the order they are added, so if this one returns a
            // response without proceeding, the auth, cache and logging interceptors added after it
            // never see the call.
            okHttpClientBuilder.addInterceptor(responseFromFileInterceptor)
        }

        // Добавляем интерцептор для работы с базовой авторизацией.
        if (remoteServiceSettings.authenticationType == AuthenticationType.DEFAULT) {
            // Credentials are attached by an interceptor only for DEFAULT authentication, while
            // NTLM uses the authenticator set below, which OkHttp consults when the server answers
            // with an authentication challenge.
            okHttpClientBuilder.addInterceptor(
                BasicAuthInterceptor(
                    userName = remoteServiceSettings.username,
                    password = remoteServiceSettings.password
                )
            )
        }

        // Добавляем интерцептор для работы с кэшированием.
        okHttpClientBuilder.addInterceptor(cacheInterceptor)

        // Add interceptor for set hostName verifier.
        okHttpClientBuilder.hostnameVerifier(
            DmHostnameVerifier(
                ignoreRemoteSSLCertificates = remoteServiceSettings.ignoreRemoteSSLCertificates
            )
        )


        // Инструмент, который будет логировать тело запроса и ответа.
        okHttpClientBuilder.addInterceptor(httpLoggingInterceptor)

        // Интерцептор, который будет записывать лог запроса.
        if (!isDebug) {
            // запись логов сетевых вызовов включена в профиле.
            if (remoteServiceSettings.isWriteNetworkLog) {
                // In non-debug builds the request logger is added only when the settings enable
                // network logging, while debug builds always add it.
                okHttpClientBuilder.addInterceptor(requestLoggerInterceptor)
            }
        } else {
            okHttpClientBuilder.addInterceptor(requestLoggerInterceptor)
        }

        // A missing domain is passed to the NTLM authenticator as an empty string.
        if (remoteServiceSettings.authenticationType == AuthenticationType.NTLM) {
            okHttpClientBuilder.authenticator(
                OkHttp3NTLMAuthenticator(
                    userName = remoteServiceSettings.username,
                    password = remoteServiceSettings.password,
                    domain = remoteServiceSettings.domain ?: ""
                )
            )
        }

        return okHttpClientBuilder.build()
    }
}
