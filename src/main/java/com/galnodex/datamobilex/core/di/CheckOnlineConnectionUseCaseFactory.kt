/*
 * Assembles a CheckOnlineConnectionUseCase for Koin from ten dependencies resolved out of the
 * scope. These are resource, license, settings and network services, local storage, and five
 * interceptors, one of them okhttp3's HttpLoggingInterceptor. Every dependency is first stored in
 * a local and then handed to the constructor in the constructor's own order, which differs from
 * the order of lookup.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.NetworkManager
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.retrofit.exchange.CacheInterceptor
import com.galnodex.datamobilex.core.remote.retrofit.exchange.ExchangeHeadersInterceptor
import com.galnodex.datamobilex.core.remote.retrofit.exchange.RestRequestLoggerInterceptor
import com.galnodex.datamobilex.core.remote.retrofit.exchange.RestResponseFromFileInterceptor
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.interactors.CheckOnlineConnectionUseCase


import okhttp3.logging.HttpLoggingInterceptor

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CheckOnlineConnectionUseCaseFactory : Function2<Scope, ParametersHolder, CheckOnlineConnectionUseCase> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): CheckOnlineConnectionUseCase {
        // Dependencies are resolved in this order before being passed on
        val resourcesProvider: ResourcesProvider = scope.get(ResourcesProvider::class, null, null)
        // Each lookup is by class with no qualifier, so a missing definition makes Koin throw at
        // this point, before the use case is constructed.
        val licenseProvider: LicenseProvider = scope.get(LicenseProvider::class, null, null)
        val localStorageRepository: LocalStorageRepository = scope.get(LocalStorageRepository::class, null, null)
        // The five interceptors are each fetched by their concrete class, so the scope needs a
        // separate definition for every one of these types.
        val responseFromFileInterceptor: RestResponseFromFileInterceptor = scope.get(RestResponseFromFileInterceptor::class, null, null)
        val cacheInterceptor: CacheInterceptor = scope.get(CacheInterceptor::class, null, null)
        val requestLoggerInterceptor: RestRequestLoggerInterceptor = scope.get(RestRequestLoggerInterceptor::class, null, null)
        val httpLoggingInterceptor: HttpLoggingInterceptor = scope.get(HttpLoggingInterceptor::class, null, null)
        val exchangeHeadersInterceptor: ExchangeHeadersInterceptor = scope.get(ExchangeHeadersInterceptor::class, null, null)
        val settingsManager: SettingsManager = scope.get(SettingsManager::class, null, null)
        val networkManager: NetworkManager = scope.get(NetworkManager::class, null, null)
        // Arguments are positional. settingsManager goes third and the fixed false fourth, both
        // ahead of localStorageRepository. Any change to the constructor's parameters must
        // therefore be matched against this list rather than against the lookup order above.
        return CheckOnlineConnectionUseCase(
            resourcesProvider,
            licenseProvider,
            settingsManager,
            false,
            localStorageRepository,
            responseFromFileInterceptor,
            cacheInterceptor,
            requestLoggerInterceptor,
            httpLoggingInterceptor,
            exchangeHeadersInterceptor,
            networkManager
        )
    }
}
