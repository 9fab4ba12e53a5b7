/*
 * Adapts the injected update service to the UpdatesRepository contract by casting it to
 * RemoteUpdateService on each call and turning thrown exceptions into Left Failure values. Local
 * operations map IOException to a storage failure. Remote operations first check network
 * availability, map IOException to a network connection failure, and give credential and
 * unfilled-FTP-data exceptions their own failures. A ClassCastException, raised when the service
 * is not a RemoteUpdateService, becomes WrongInstanceFailure, and any other Exception becomes
 * UnknownFailure.
 */
package com.galnodex.datamobilex.data.update

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.platform.NetworkHandler
import java.io.IOException

/**
 * @see UpdatesRepository
 */
class RemoteYandexDiskRepositoryImpl(
    private val updateService: UpdateService,
    private val networkHandler: NetworkHandler,
) : UpdatesRepository {

    override fun localUpdatesInfo(): Either<Failure, AppLocalUpdateInfo> = try {
        Either.Right((updateService as RemoteUpdateService).localUpdateInfo())
    } catch (e: IOException) {
        Either.Left(Failure.Exchange.Storage(e))
    } catch (c: ClassCastException) {
        Either.Left(Failure.MainFailure.WrongInstanceFailure(c))
    } catch (t: Exception) {
        Either.Left(Failure.MainFailure.UnknownFailure(t))
    }

    /**
     * Unlike the other members, this has no try/catch, so a ClassCastException or any exception
     * from the service reaches the caller directly instead of becoming a Failure.
     */
    override fun localUpdateFiles(): List<String> = (updateService as RemoteUpdateService).localUpdateFiles()

    override fun installLocalUpdate(updateInfo: AppLocalUpdateInfo): Either<Failure, UseCase.None> = try {
        (updateService as RemoteUpdateService).installLocalUpdate(updateInfo)
        Either.Right(UseCase.None)
    } catch (e: IOException) {
        Either.Left(Failure.Exchange.Storage(e))
    } catch (c: ClassCastException) {
        Either.Left(Failure.MainFailure.WrongInstanceFailure(c))
    } catch (t: Exception) {
        Either.Left(Failure.MainFailure.UnknownFailure(t))
    }

    override fun clearLocalUpdatesFolder(): Either<Failure, UseCase.None> = try {
        (updateService as RemoteUpdateService).clearLocalUpdates()
        Either.Right(UseCase.None)
    } catch (e: IOException) {
        Either.Left(Failure.Exchange.Storage(e))
    } catch (c: ClassCastException) {
        Either.Left(Failure.MainFailure.WrongInstanceFailure(c))
    } catch (t: Exception) {
        Either.Left(Failure.MainFailure.UnknownFailure(t))
    }

    override suspend fun onlineUpdatesInfo(): Either<Failure, AppRemoteUpdateInfo> = try {
        // The network is checked before the service is touched, so when offline no cast happens
        // and a NetworkConnectionFailure with default arguments is returned.
        if (networkHandler.isNetworkAvailable()) {
            Either.Right((updateService as RemoteUpdateService).remoteUpdateInfo())
        } else {
            Either.Left(Failure.MainFailure.RemoteFailure.NetworkConnectionFailure())
        }
    } catch (n: IOException) {
        // Here an IOException means a remote exchange failed, so it is reported as a connection
        // failure carrying the exception as its second argument, not as the storage failure used
        // by the local methods.
        Either.Left(Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(null, n))
    } catch (_: WrongCredentialsException) {
        Either.Left(WrongFTPCredentialsFailure)
    } catch (_: NotFilledFtpData) {
        Either.Left(NotFilledFtpDataFailure)
    } catch (c: ClassCastException) {
        Either.Left(Failure.MainFailure.WrongInstanceFailure(c))
    } catch (t: Exception) {
        Either.Left(Failure.MainFailure.UnknownFailure(t))
    }

    override suspend fun downloadOnlineUpdate(): Either<Failure, UseCase.None> = try {
        when {
            networkHandler.isNetworkAvailable() -> {
                // While a download is already running, DownloadingFailure is returned and
                // downloadUpdate is not called again.
                if ((updateService as RemoteUpdateService).downloading()) {
                    Either.Left(DownloadingFailure)
                } else {
                    (updateService as RemoteUpdateService).downloadUpdate()
                    Either.Right(UseCase.None)
                }
            }
            else -> Either.Left(Failure.MainFailure.RemoteFailure.NetworkConnectionFailure())
        }
    } catch (n: IOException) {
        Either.Left(Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(null, n))
    } catch (_: WrongCredentialsException) {
        Either.Left(WrongFTPCredentialsFailure)
    } catch (_: NotFilledFtpData) {
        Either.Left(NotFilledFtpDataFailure)
    } catch (c: ClassCastException) {
        Either.Left(Failure.MainFailure.WrongInstanceFailure(c))
    } catch (t: Exception) {
        Either.Left(Failure.MainFailure.UnknownFailure(t))
    }

    /**
     * Disconnecting also requires the network: offline, disconnectFTP is not called and a
     * NetworkConnectionFailure is returned.
     */
    override suspend fun closeService(): Either<Failure, UseCase.None> = try {
        when {
            networkHandler.isNetworkAvailable() -> {
                (updateService as RemoteUpdateService).disconnectFTP()
                Either.Right(UseCase.None)
            }
            else -> Either.Left(Failure.MainFailure.RemoteFailure.NetworkConnectionFailure())
        }
    } catch (n: IOException) {
        // This method maps only IOException, ClassCastException and the Exception fallback, so
        // credential or FTP-data exceptions are not given their dedicated failures here.
        Either.Left(Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(null, n))
    } catch (c: ClassCastException) {
        Either.Left(Failure.MainFailure.WrongInstanceFailure(c))
    } catch (t: Exception) {
        Either.Left(Failure.MainFailure.UnknownFailure(t))
    }

}
