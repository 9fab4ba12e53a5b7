/*
 * Registers the cloud stack with Koin. Three interceptors feed a Retrofit builder, and the builder
 * feeds one shared CloudService. That service backs the repository and the token use case, while a
 * license manager and an account manager are registered beside them. Nothing is built when the
 * module loads: each definition runs only when it is first requested, so the order of declarations
 * here does not matter, but every type passed to get must be resolvable from the container at that
 * moment.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.AppBuildInfo
import com.galnodex.datamobilex.core.licensing.DeviceIdProvider
import com.galnodex.datamobilex.core.licensing.DeviceProvider
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.core.manager.CloudAccountManager
import com.galnodex.datamobilex.core.manager.CloudAccountManagerImpl
import com.galnodex.datamobilex.core.manager.NetworkManager
import com.galnodex.datamobilex.core.manager.SessionProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.cloud.CloudLicenseManager
import com.galnodex.datamobilex.core.remote.cloud.CloudLicenseManagerImpl
import com.galnodex.datamobilex.core.remote.retrofit.cloud.CloudAuthInterceptor
import com.galnodex.datamobilex.core.remote.retrofit.cloud.CloudHeadersInterceptor
import com.galnodex.datamobilex.core.remote.retrofit.cloud.CloudLoggerInterceptor
import com.galnodex.datamobilex.core.remote.retrofit.cloud.CloudRetrofitBuilder
import com.galnodex.datamobilex.core.remote.retrofit.cloud.CloudRetrofitBuilderImpl
import com.galnodex.datamobilex.core.remote.retrofit.cloud.CloudService
import com.galnodex.datamobilex.core.remote.retrofit.cloud.CloudServiceImpl
import com.galnodex.datamobilex.domain.interactors.license.CheckLicenseStateUseCase
import com.galnodex.datamobilex.domain.interactors.license.cloud.CheckCloudTokenUseCase
import com.galnodex.datamobilex.domain.interactors.license.cloud.GetCloudHeaderAttributeUseCase
import com.galnodex.datamobilex.domain.interactors.license.cloud.GetCloudTokenUseCase
import com.galnodex.datamobilex.domain.interactors.license.cloud.InitCloudLicenseUseCase
import com.galnodex.datamobilex.data.cloud.CloudRepository
import com.galnodex.datamobilex.data.cloud.CloudRepositoryImpl
import org.koin.dsl.module

object CloudModule {
    /**
     * These definitions become resolvable only once this module is added to the Koin application's
     * module list.
     */
    val cloudModule =
        module {
            // remote
            factory {
                // An untyped factory registers under the concrete class, so consumers must ask for
                // CloudAuthInterceptor itself, as the builder below does.
                CloudAuthInterceptor(
                    settingsManager = get<SettingsManager>(),
                )
            }

            factory {
                // The header use case is resolved each time an interceptor is built, because this
                // is a factory.
                CloudHeadersInterceptor(
                    appBuildInfo = get<AppBuildInfo>(),
                    deviceProvider = get<DeviceProvider>(),
                    settingsManager = get<SettingsManager>(),
                    getCloudHeaderAttributeUseCase = get<GetCloudHeaderAttributeUseCase>(),
                )
            }

            factory {
                CloudLoggerInterceptor(
                    logger = get<Logger>(),
                )
            }

            // Although this is a factory, the CloudService single resolves it only once per
            // container, so that shared service keeps one builder and one set of interceptors,
            // while any other get of CloudRetrofitBuilder creates a fresh builder with fresh
            // interceptors.
            factory<CloudRetrofitBuilder> {
                CloudRetrofitBuilderImpl(
                    appBuildInfo = get<AppBuildInfo>(),
                    cloudAuthInterceptor = get<CloudAuthInterceptor>(),
                    cloudHeadersInterceptor = get<CloudHeadersInterceptor>(),
                    cloudLoggerInterceptor = get<CloudLoggerInterceptor>(),
                    settingsManager = get<SettingsManager>(),
                )
            }

            // As a single, one instance is shared by the repository and every
            // GetCloudTokenUseCase, and its constructor dependencies are resolved only once, on
            // first request.
            single<CloudService> {
                CloudServiceImpl(
                    cloudRetrofitBuilder = get<CloudRetrofitBuilder>(),
                    settingsManager = get<SettingsManager>(),
                    deviceIdProvider = get<DeviceIdProvider>(),
                    checkCloudTokenUseCase = get<CheckCloudTokenUseCase>(),
                    networkManager = get<NetworkManager>(),
                    logger = get<Logger>(),
                    appBuildInfo = get<AppBuildInfo>(),
                )
            }

            // management
            single<CloudLicenseManager> {
                // Bound only under the CloudLicenseManager interface, so
                // get<CloudLicenseManagerImpl>() would not resolve; it receives the license use
                // cases, not CloudService, from the container.
                CloudLicenseManagerImpl(
                    sessionProvider = get<SessionProvider>(),
                    logger = get<Logger>(),
                    appBuildInfo = get<AppBuildInfo>(),
                    licenseProvider = get<LicenseProvider>(),
                    initCloudLicenseUseCase = get<InitCloudLicenseUseCase>(),
                    checkLicenseStateUseCase = get<CheckLicenseStateUseCase>(),
                )
            }

            // Also a single, so every holder of CloudAccountManager works with the same instance
            // and the same SettingsManager.
            single<CloudAccountManager> {
                CloudAccountManagerImpl(
                    settingsManager = get<SettingsManager>(),
                )
            }

            // The promo check, activation and full registration go through this repository.
            single<CloudRepository> { CloudRepositoryImpl(cloudService = get<CloudService>()) }

            // use cases
            factory {
                // Each injection builds a new use case, but all of them wrap the single
                // CloudService registered above.
                GetCloudTokenUseCase(
                    settingsManager = get<SettingsManager>(),
                    networkManager = get<NetworkManager>(),
                    checkCloudTokenUseCase = get<CheckCloudTokenUseCase>(),
                    cloudService = get<CloudService>(),
                )
            }
        }
}
