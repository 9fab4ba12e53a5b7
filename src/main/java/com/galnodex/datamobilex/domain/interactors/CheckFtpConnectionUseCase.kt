/*
 * Tests whether an FTP server can be reached with the given settings and returns UseCase.None or a
 * Failure that says why not. run turns Params into an ExchangeFtpSettings object, gets a client
 * from FTPRepository and connects it. It then reads the client's connection state and disconnects.
 * A failed connect and the socket exceptions all become ErrorConnectToFtp. NetworkManager is asked
 * only to tell a missing network apart from a server problem.
 */
package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.NetworkManager
import com.galnodex.datamobilex.data.file.FTPRepository
import com.galnodex.datamobilex.domain.entities.settings.ExchangeProfile
import com.galnodex.datamobilex.domain.entities.settings.exchange.ExchangeFtpSettings

import java.io.FileNotFoundException
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException

/** Метод для проверки соединения с FTP */
class CheckFtpConnectionUseCase(
    private val networkManager: NetworkManager,
    private val ftpRepository: FTPRepository,
) : UseCase<UseCase.None, CheckFtpConnectionUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, UseCase.None> {
        val connSetting = params.toExchangeFtpSettings()
        // The try expression yields a nested Either. The outer Left carries a connect or exception
        // failure, the outer Right wraps the result of the connection-state check, and the final
        // when flattens the two.
        val either: Either<Failure, Either<Failure, UseCase.None>> = try {
            val client = ftpRepository.getClientBySettings(connSetting)
            if (!ftpRepository.connect(client, connSetting)) {
                Failure.Exchange.ErrorConnectToFtp.toLeft()
            } else {
                val result: Either<Failure, UseCase.None> = when {
                    client.isConnected() -> UseCase.None.toRight()
                    // A client that reports itself disconnected after a successful connect is
                    // blamed on the server when the device has a network, and on the device's
                    // network otherwise.
                    networkManager.isNetworkConnected() -> Failure.Exchange.ErrorConnectToFtp.toLeft()
                    else -> Failure.MainFailure.RemoteFailure.NetworkConnectionFailure()
                        .toLeft()
                }
                // Runs after the result is chosen, so isConnected is read first. An exception from
                // disconnect falls into the catch clauses below and replaces that result.
                client.disconnect()
                Either.Right(result)
            }
        } catch (e: FileNotFoundException) {
            Failure.Exchange.FileNotFound(e).toLeft()
        } catch (e: SocketTimeoutException) {
            Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (e: ConnectException) {
            Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (e: SocketException) {
            Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (e: Exception) {
            // Anything not matched above is printed and passed on with the exception attached.
            e.printStackTrace()
            Failure.Exchange.Ftp(e).toLeft()
        }
        return when (either) {
            is Either.Left -> Either.Left(either.a)
            is Either.Right -> either.b
        }
    }

    /**
     * Copies Params field by field into an anonymous ExchangeFtpSettings. path becomes endpoint,
     * and isCanUnloadToFrontol is not carried over.
     */
    private fun Params.toExchangeFtpSettings(): ExchangeFtpSettings {
        val params = this
        return object : ExchangeFtpSettings {
            override var endpoint: String = params.path
            override var login: String = params.login
            override var password: String = params.password
            override var port: Int = params.port
            override var isSnInPath: Boolean = params.isSnInPath
            override var isUseFtps: Boolean = params.isUseFtps
            override var useImplicitFtps: Boolean = params.useImplicitFtps
        }
    }

    data class Params(
        val path: String,
        val login: String,
        val password: String,
        val port: Int,
        val isSnInPath: Boolean,
        val isUseFtps: Boolean,
        val useImplicitFtps: Boolean,
        val isCanUnloadToFrontol: Boolean,
    ) {
        /** The FTP settings of an exchange profile; the profile keeps no FTPS settings. */
        constructor(profile: ExchangeProfile) : this(
            path = profile.settings.ftp.ftpPath,
            login = profile.settings.ftp.ftpLogin,
            password = profile.settings.ftp.ftpPassword,
            port = profile.settings.ftp.ftpPort,
            isSnInPath = profile.settings.ftp.snInPath,
            isUseFtps = false,
            useImplicitFtps = false,
            isCanUnloadToFrontol = false,
        )
    }
}
