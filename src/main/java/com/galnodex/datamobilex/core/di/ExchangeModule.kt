/*
 * Wires the app's remote exchange layer into Koin: two Retrofit builders feed their remote
 * services, and an interceptor chain feeds RestRetrofit, which backs the REST exchange service,
 * its gateway and the provider. Bindings resolve their dependencies with get(), so Koin picks each
 * argument by the constructor parameter's type and fails at resolution time if a type has no
 * definition in a loaded module. Most bindings are singles shared by every consumer, while header
 * interceptors, the authenticator and RestApi are factories rebuilt on each lookup.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.core.remote.RemoteExchangeProviderImpl
import com.galnodex.datamobilex.core.remote.RemoteExchangeServiceGateway
import com.galnodex.datamobilex.core.remote.RemoteExchangeServiceGatewayImpl
import com.galnodex.datamobilex.core.remote.api.RestApi
import com.galnodex.datamobilex.core.remote.mapper.system.RetrofitLogToResponseMapper
import com.galnodex.datamobilex.core.remote.retrofit.crpt.CrptRemoteService
import com.galnodex.datamobilex.core.remote.retrofit.crpt.CrptRemoteServiceImpl
import com.galnodex.datamobilex.core.remote.retrofit.crpt.CrptRetrofitBuilder
import com.galnodex.datamobilex.core.remote.retrofit.crpt.CrptRetrofitBuilderImpl
import com.galnodex.datamobilex.core.remote.retrofit.exchange.CacheInterceptor
import com.galnodex.datamobilex.core.remote.retrofit.exchange.ExchangeHeadersInterceptor
import com.galnodex.datamobilex.core.remote.retrofit.exchange.RestRequestLoggerInterceptor
import com.galnodex.datamobilex.core.remote.retrofit.exchange.RestResponseFromFileInterceptor
import com.galnodex.datamobilex.core.remote.retrofit.exchange.RestRetrofit
import com.galnodex.datamobilex.core.remote.retrofit.trueApi.TrueApiAuthenticator
import com.galnodex.datamobilex.core.remote.retrofit.trueApi.TrueApiHeaderInterceptor
import com.galnodex.datamobilex.core.remote.retrofit.trueApi.TrueRemoteService
import com.galnodex.datamobilex.core.remote.retrofit.trueApi.TrueRemoteServiceImpl
import com.galnodex.datamobilex.core.remote.retrofit.trueApi.TrueRetrofitBuilder
import com.galnodex.datamobilex.core.remote.retrofit.trueApi.TrueRetrofitBuilderImpl
import com.galnodex.datamobilex.core.remote.retrofit.trueApi.logs.TrueApiLoggerInterceptor
import com.galnodex.datamobilex.core.remote.service.RestRemoteExchangeService
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.dsl.module

object ExchangeModule {
    /**
     * With createdAtStart = false, each single is built on its first lookup rather than when the
     * module loads.
     */
    val exchangeModule =
        module(createdAtStart = false) {
            // Debug mode is fixed to false here instead of being read from appBuildInfo.
            single<CrptRetrofitBuilder> {
                CrptRetrofitBuilderImpl(
                    loggingInterceptor = get(),
                    isDebug = false,
                    appBuildInfo = get(),
                    trueApiLoggerInterceptor = get(),
                )
            }

            // Its header interceptor and authenticator are factories, but because this builder is
            // a single, they are resolved only once, when the builder is first created.
            single<TrueRetrofitBuilder> {
                TrueRetrofitBuilderImpl(
                    loggingInterceptor = get(),
                    headerInterceptor = get(),
                    authenticator = get(),
                    isDebug = false,
                    appBuildInfo = get(),
                    trueApiLoggerInterceptor = get(),
                    settingsManager = get()
                )
            }

            // Both remote services take their builder from the singles above, so each service
            // shares one builder instance with anything else that asks for it.
            single<CrptRemoteService> {
                CrptRemoteServiceImpl(
                    crptRetrofitBuilder = get(),
                    networkHandler = get(),
                    logger = get()
                )
            }

            single<TrueRemoteService> {
                TrueRemoteServiceImpl(
                    trueRetrofitBuilder = get(),
                    networkHandler = get(),
                    settingsManager = get(),
                    logger = get()
                )
            }

            // The mapper is created inline rather than taken from Koin, so this interceptor owns
            // its own instance.
            single<RestResponseFromFileInterceptor> {
                RestResponseFromFileInterceptor(
                    responseFromFileUseCase = get(),
                    retrofitLogToResponseMapper = RetrofitLogToResponseMapper()
                )
            }

            single<CacheInterceptor> {
                CacheInterceptor()
            }

            // A factory yields a new interceptor per lookup; through the single RestRetrofit it is
            // still created only once.
            factory<ExchangeHeadersInterceptor> {
                ExchangeHeadersInterceptor(
                    appBuildInfo = get()
                )
            }

            single<RestRequestLoggerInterceptor> {
                RestRequestLoggerInterceptor(logger = get(), settingsManager = get(), appBuildInfo = get())
            }

            // Level NONE makes this interceptor log neither headers nor bodies.
            single<HttpLoggingInterceptor> {
                HttpLoggingInterceptor().apply {
                    level = HttpLoggingInterceptor.Level.NONE
                }
            }

            // RestRetrofit receives all five interceptors; the order they run in is set inside
            // RestRetrofit, not here.
            single<RestRetrofit> {
                RestRetrofit(
                    isDebug = false,
                    localStorageRepository = get(),
                    responseFromFileInterceptor = get(),
                    cacheInterceptor = get(),
                    requestLoggerInterceptor = get(),
                    httpLoggingInterceptor = get(),
                    exchangeHeadersInterceptor = get(),
                )
            }

            single<RestRemoteExchangeService> {
                RestRemoteExchangeService(
                    resourcesProvider = get(),
                    licenseProvider = get(),
                    restRetrofit = get(),
                    networkManager =   get()
                )
            }

            // Each lookup calls create again, returning a new RestApi proxy over the one shared
            // Retrofit instance.
            factory<RestApi> {
                val restRetrofit = get<RestRetrofit>()
                restRetrofit.retrofit.create(RestApi::class.java)
            }

            // Provider, gateway and RestRemoteExchangeService form a chain of singles, each
            // holding the next.
            single<RemoteExchangeServiceGateway> {
                RemoteExchangeServiceGatewayImpl(
                    restRemoteExchangeService = get()
                )
            }

            single<RemoteExchangeProvider> {
                RemoteExchangeProviderImpl(
                    remoteExchangeServiceGateway = get()
                )
            }

            factory<TrueApiHeaderInterceptor> {
                TrueApiHeaderInterceptor()
            }

            // exchangeService is resolved by its parameter type, and a new authenticator is built
            // on each lookup.
            factory<TrueApiAuthenticator> {
                TrueApiAuthenticator(settingsManager = get(), exchangeService = get())
            }

            // One logger interceptor instance is shared by both the Crpt and True builders.
            single<TrueApiLoggerInterceptor>{
                TrueApiLoggerInterceptor(logger = get())
            }
        }
}
