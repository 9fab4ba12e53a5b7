/*
 * Acts as OkHttp's authenticator, which OkHttp calls when a response asks for authentication. It
 * refreshes the token only in ONLINE accounting exchange mode, and only when the response has no
 * prior response in its chain. In that case it fetches a new token synchronously, stores it in the
 * check settings and returns the failed request with a Bearer Authorization header. When it
 * returns null, OkHttp stops and hands the original response on to the call adapter.
 */
package com.galnodex.datamobilex.core.remote.retrofit.trueApi

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.getOrElse
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.service.RestRemoteExchangeService
import com.galnodex.datamobilex.domain.entities.settings.CheckKiSettingsEntity
import kotlinx.coroutines.runBlocking
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

class TrueApiAuthenticator(
    private val settingsManager: SettingsManager,
    private val exchangeService: RestRemoteExchangeService
) : Authenticator {
    override fun authenticate(route: Route?, response: Response): Request? {
        val deviceId = settingsManager.app().deviceId
        val login = settingsManager.session().userName
        val checkKiSettings = settingsManager.checkKi()
        val needRefreshToken = isNeedRefreshToken(response)

        if (!needRefreshToken)
            return null

        // OkHttp's Authenticator is synchronous and runs on the network thread, so the suspend
        // token call is bridged with runBlocking and blocks that thread until the token arrives.
        val tokenResult = runBlocking {
            exchangeService.getCrptToken(deviceId, login)
        }
        // This flattens the nested result: a transport Left passes through, and a Right still
        // holds its own Either from getEither().
        val tokenEither: Either<Failure, String> = when (tokenResult) {
            is Either.Left -> Either.Left(tokenResult.a)
            is Either.Right -> tokenResult.b.getEither()
        }
        val requestEither: Either<Failure, Request?> = when (tokenEither) {
            is Either.Left -> Either.Left(tokenEither.a)
            is Either.Right -> Either.Right(trySetupToken(checkKiSettings, tokenEither.b, response))
        }
        // Any Left becomes null, so no retry is made and the caller sees the original unauthorized
        // response.
        return requestEither.getOrElse(null)
    }

    private fun trySetupToken(
        checkKiSettings: CheckKiSettingsEntity,
        token: String,
        response: Response
    ): Request? {
        return try {
            // The token is persisted before the retried request is built, so later requests can
            // read it from settings.
            settingsManager.saveCheckKi(checkKiSettings.copy(trueApiToken = token))
            return response
                .request
                .newBuilder()
                .removeHeader(AUTHORIZATION_HEADER)
                .header(AUTHORIZATION_HEADER, "Bearer $token")
                .build()
        } catch (e: Exception) {
            // On any exception the stored token is cleared and null is returned, so OkHttp makes
            // no retry.
            settingsManager.saveCheckKi(checkKiSettings.copy(trueApiToken = null))
            e.printStackTrace()
            null
        }
    }

    private fun isNeedRefreshToken(response: Response): Boolean {
        val isOnlineExchange =
            settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE
        // Count 1 means this is the first response. If the retried request is also rejected, its
        // priorResponse makes the count 2, so no further refresh happens and the authenticator
        // cannot loop.
        val isFirstAuthTry = attemptsCount(response) <= 1

        return isOnlineExchange && isFirstAuthTry
    }

    // Counts this response together with all prior responses in its chain
    private fun attemptsCount(response: Response?): Int {
        var attempts = 1
        // A null response has no chain and yields 1.
        var secondaryResponse = response?.priorResponse

        while (secondaryResponse != null) {
            attempts++
            secondaryResponse = secondaryResponse.priorResponse
        }

        return attempts
    }

    private companion object {
        const val AUTHORIZATION_HEADER = "Authorization"
    }
}
