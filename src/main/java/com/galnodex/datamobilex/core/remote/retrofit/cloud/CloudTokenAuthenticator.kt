/*
 * Gets OkHttp a new bearer token when a request is rejected. OkHttp calls authenticate with the
 * rejected response. A 401 from the login endpoint is left alone. A first rejection runs
 * GetCloudTokenUseCase and replays the request with the new Authorization header. A second
 * rejection in the same chain returns null, so OkHttp stops retrying. Token failures are thrown as
 * IOException so that they reach the call's failure path, where EitherCall turns
 * CloudAuthenticationException into an AuthenticationError.
 */
package com.galnodex.datamobilex.core.remote.retrofit.cloud

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.licensing.DeviceIdProvider
import com.galnodex.datamobilex.core.manager.NetworkManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.interactors.license.cloud.CheckCloudTokenUseCase
import com.galnodex.datamobilex.domain.interactors.license.cloud.GetCloudTokenUseCase

import java.io.IOException

import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

import org.koin.core.component.KoinComponent

class CloudTokenAuthenticator(
    private val settingsManager: SettingsManager,
    private val deviceIdProvider: DeviceIdProvider,
    private val networkManager: NetworkManager,
    private val cloudService: CloudService,
    private val checkCloudTokenUseCase: CheckCloudTokenUseCase,
) : Authenticator, KoinComponent {

    private companion object {
        const val AUTHORIZATION_HEADER = "Authorization"
    }

    override fun authenticate(route: Route?, response: Response): Request? {
        val license = settingsManager.license()

        // This branch falls through to the final return null, so OkHttp hands the 401 back to the
        // login caller without a retry.
        if (isUnauthorizedLoginResponse(response)) {
            // Повторная авторизация для запроса входа не выполняется
        } else if (isNeedRefreshToken(response)) {
            // A new use case is built on each call and run with execute on OkHttp's thread,
            // blocking it until a token or a failure returns. A null merchantId is sent as an
            // empty string.
            val resultToken = GetCloudTokenUseCase(
                settingsManager,
                networkManager,
                cloudService,
                checkCloudTokenUseCase
            ).execute(
                GetCloudTokenUseCase.Params(
                    deviceIdProvider.getDeviceId(),
                    license.merchantId ?: "",
                    settingsManager.general().terminalName
                )
            )
            return when (resultToken) {
                is Either.Left -> {
                    val failure = resultToken.a
                    // Uses the server's message from ResponseError first, then from ServerError. A
                    // null or blank message falls back to the failure's own exception, or to a
                    // generic CloudAuthenticationException if there is none.
                    val failureMessage = (failure as? Failure.License.Cloud.ResponseError)?.message
                        ?: (failure as? Failure.License.Cloud.ServerError)?.message
                    if (!failureMessage.isNullOrBlank()) {
                        throw CloudAuthenticationException(failureMessage)
                    }
                    throw failure.exception
                        ?: CloudAuthenticationException("Неизвестная ошибка авторизации DMcloud")
                }

                is Either.Right -> {
                    val newToken = resultToken.b
                    response.request.newBuilder().removeHeader(AUTHORIZATION_HEADER)
                        .header(AUTHORIZATION_HEADER, "Bearer $newToken").build()
                }
            }
        }
        return null
    }

    // Ответ 401 на запрос входа (mobile/login)
    private fun isUnauthorizedLoginResponse(response: Response): Boolean {
        return response.code == 401
                && response.request.url.toUri().path.contains("mobile/login")
    }

    private fun isNeedRefreshToken(response: Response): Boolean {
        // Only the first rejection is retried. With no priorResponse the count is 1. When the
        // retried request is also rejected, its priorResponse links back to the first one, the
        // count becomes 2, and authenticate returns null.
        return attemptsCount(response) <= 1
    }

    private fun attemptsCount(response: Response): Int {
        var result = 1
        var priorResponse = response.priorResponse
        while (priorResponse != null) {
            result++
            priorResponse = priorResponse.priorResponse
        }
        return result
    }

    class CloudAuthenticationException constructor(message: String) : IOException(message)
}
