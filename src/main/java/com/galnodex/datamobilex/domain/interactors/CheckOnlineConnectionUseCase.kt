/*
 * Checks a connection to the online exchange server using the settings passed in. Each run builds
 * its own RestRemoteExchangeService over a new RestRetrofit made from the injected interceptors,
 * then applies the settings. It runs a version check and then fetches server info, whose non-empty
 * text becomes the success message. Exceptions thrown anywhere along this path are mapped to
 * Failure values tagged with SERVER_VERSION.
 */
package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.common.enums.ExchangeFunction
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.exception.Failure.MainFailure.RemoteFailure.CheckConnection
import com.galnodex.datamobilex.core.exception.Failure.MainFailure.RemoteFailure.NetworkConnectionFailure
import com.galnodex.datamobilex.core.exception.Failure.MainFailure.RemoteFailure.RemoteServerUnreachable
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.NetworkManager
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.retrofit.exchange.CacheInterceptor
import com.galnodex.datamobilex.core.remote.retrofit.exchange.ExchangeHeadersInterceptor
import com.galnodex.datamobilex.core.remote.retrofit.exchange.RestRequestLoggerInterceptor
import com.galnodex.datamobilex.core.remote.retrofit.exchange.RestResponseFromFileInterceptor
import com.galnodex.datamobilex.core.remote.retrofit.exchange.RestRetrofit
import com.galnodex.datamobilex.core.remote.service.RemoteServiceSettings
import com.galnodex.datamobilex.core.remote.service.RestRemoteExchangeService
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.entities.settings.exchange.ExchangeOnlineSettings

import java.net.ConnectException
import java.net.SocketTimeoutException

import okhttp3.logging.HttpLoggingInterceptor

/**
 * The dependencies are held only to assemble a new service inside run; no service instance is kept
 * between runs.
 */
class CheckOnlineConnectionUseCase(
    private val resourcesProvider: ResourcesProvider,
    private val licenseProvider: LicenseProvider,
    private val settingsManager: SettingsManager,
    private val isDebug: Boolean,
    private val localStorageRepository: LocalStorageRepository,
    private val responseFromFileInterceptor: RestResponseFromFileInterceptor,
    private val cacheInterceptor: CacheInterceptor,
    private val requestLoggerInterceptor: RestRequestLoggerInterceptor,
    private val httpLoggingInterceptor: HttpLoggingInterceptor,
    private val exchangeHeadersInterceptor: ExchangeHeadersInterceptor,
    private val networkManager: NetworkManager,
) : UseCase<CheckOnlineConnectionUseCase.Result, CheckOnlineConnectionUseCase.Params>() {

    data class Params(val settings: ExchangeOnlineSettings)

    /**
     * Every Result built below has isSuccess set to true, because failures come back as Left
     * instead.
     */
    data class Result(val remoteMessage: String, val isSuccess: Boolean)

    override suspend fun run(params: Params): Either<Failure, Result> {
        try {
            // Building the service here means each check uses a client configured only by the
            // settings applied on the next step.
            val service = RestRemoteExchangeService(
                resourcesProvider,
                licenseProvider,
                RestRetrofit(
                    isDebug,
                    localStorageRepository,
                    responseFromFileInterceptor,
                    cacheInterceptor,
                    requestLoggerInterceptor,
                    httpLoggingInterceptor,
                    exchangeHeadersInterceptor
                ),
                networkManager
            )
            // Settings must be applied before any request is made; buildWith combines
            // settingsManager with params.settings.
            service.setupSettings(RemoteServiceSettings.buildWith(settingsManager, params.settings))

            // Its return value is ignored, so a Left here does not stop the run; only an exception
            // thrown from it changes the outcome.
            CheckVersionInteractor(service).exec()

            return when (val serverInfo = GetServerInfoInteractor(service).exec()) {
                is Either.Left -> Either.Left(serverInfo.a)
                is Either.Right -> {
                    val message = serverInfo.b
                    // A null or empty server-info text is treated as a failure tagged SERVER_INFO,
                    // even though the call itself returned Right.
                    if (message.isNullOrEmpty()) {
                        CheckConnection.EmptyResponse(ExchangeFunction.SERVER_INFO).toLeft()
                    } else {
                        Result(message, true).toRight()
                    }
                }
            }

        } catch (e: ConnectException) {
            // A refused connection is classified by device connectivity. With a network up, the
            // server is reported as unreachable; without one, the result is a network connection
            // failure.
            return if (networkManager.isNetworkConnected()) {
                RemoteServerUnreachable(ExchangeFunction.SERVER_VERSION, e).toLeft()
            } else {
                NetworkConnectionFailure(ExchangeFunction.SERVER_VERSION, e).toLeft()
            }
        } catch (e: SocketTimeoutException) {
            // Timeouts are always reported as an unreachable server, with no connectivity check.
            return RemoteServerUnreachable(ExchangeFunction.SERVER_VERSION, e).toLeft()
        } catch (e: Exception) {
            // Any other exception becomes a generic CheckConnection.Error, including one thrown
            // while fetching server info. Every catch tags SERVER_VERSION, whichever step threw.
            return CheckConnection.Error(ExchangeFunction.SERVER_VERSION, e).toLeft()
        }
    }

}
