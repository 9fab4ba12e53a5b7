/*
 * Adapts an update service to the UpdatesRepository contract by casting it to RemoteUpdateService
 * on every call and returning thrown exceptions as Left failures, with success wrapped in Right.
 * The local operations read, install or clear update files on the device and map IOException to a
 * storage failure. The online operations first ask NetworkHandler whether a network is up, and
 * return a connection failure without touching the service when it is not. In those operations
 * IOException means a connection failure, and credential or missing-FTP-data exceptions get
 * failures of their own. Any other exception ends as UnknownFailure.
 */
package com.galnodex.datamobilex.data.update

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.Either.Left
import com.galnodex.datamobilex.core.functional.Either.Right
import com.galnodex.datamobilex.core.interactor.UseCase.None
import com.galnodex.datamobilex.core.platform.NetworkHandler
import java.io.IOException

class RemoteFTPRepositoryImpl(
    private val updateService: UpdateService,
    private val networkHandler: NetworkHandler
) : UpdatesRepository {

    override fun localUpdatesInfo(): Either<Failure, AppLocalUpdateInfo> {
        return try {
            // A service of another kind ends up as WrongInstanceFailure
            val updateInfo = (updateService as RemoteUpdateService).localUpdateInfo()
            Right(updateInfo)
        } catch (e: IOException) {
            // A storage failure, because this call only reads data kept on the device; a
            // PackageManager.NameNotFoundException from the service is not an IOException and ends
            // in UnknownFailure.
            Left(Failure.Exchange.Storage(e))
        } catch (e: ClassCastException) {
            Left(Failure.MainFailure.WrongInstanceFailure(e))
        } catch (e: Exception) {
            Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

    /**
     * Unlike the other methods this has no try, so a failed cast or any exception from the service
     * reaches the caller as an exception instead of a Left.
     */
    override fun localUpdateFiles(): List<String> {
        return (updateService as RemoteUpdateService).localUpdateFiles()
    }

    override fun installLocalUpdate(updateInfo: AppLocalUpdateInfo): Either<Failure, None> {
        return try {
            val localUpdateService = updateService as RemoteUpdateService
            localUpdateService.installLocalUpdate(updateInfo)
            Right(None)
        } catch (e: IOException) {
            Left(Failure.Exchange.Storage(e))
        } catch (e: ClassCastException) {
            Left(Failure.MainFailure.WrongInstanceFailure(e))
        } catch (e: Exception) {
            Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

    override fun clearLocalUpdatesFolder(): Either<Failure, None> {
        return try {
            val localUpdateService = updateService as RemoteUpdateService
            localUpdateService.clearLocalUpdates()
            Right(None)
        } catch (e: IOException) {
            Left(Failure.Exchange.Storage(e))
        } catch (e: ClassCastException) {
            Left(Failure.MainFailure.WrongInstanceFailure(e))
        } catch (e: Exception) {
            Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

    override suspend fun onlineUpdatesInfo(): Either<Failure, AppRemoteUpdateInfo> {
        return try {
            // Checked before the cast, so offline the result is NetworkConnectionFailure even when
            // the service is of the wrong kind; this return leaves the whole function, not just
            // the try expression.
            if (!networkHandler.isNetworkAvailable()) {
                return Left(Failure.MainFailure.RemoteFailure.NetworkConnectionFailure())
            }

            val remoteUpdateService = updateService as RemoteUpdateService
            val updateInfo = remoteUpdateService.remoteUpdateInfo()
            Right(updateInfo)
        } catch (e: IOException) {
            // Here an IOException counts as a broken connection rather than a storage problem, and
            // the exception is handed to the failure.
            Left(Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(null, e))
        } catch (e: WrongCredentialsException) {
            Left(WrongFTPCredentialsFailure)
        } catch (e: NotFilledFtpData) {
            Left(NotFilledFtpDataFailure)
        } catch (e: ClassCastException) {
            Left(Failure.MainFailure.WrongInstanceFailure(e))
        } catch (e: Exception) {
            Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

    override suspend fun downloadOnlineUpdate(): Either<Failure, None> {
        return try {
            if (!networkHandler.isNetworkAvailable()) {
                return Left(Failure.MainFailure.RemoteFailure.NetworkConnectionFailure())
            }
            val remoteUpdateService = updateService as RemoteUpdateService
            // A download already in progress is not started again: the caller gets
            // DownloadingFailure and downloadUpdate is not called.
            if (remoteUpdateService.downloading()) {
                Left(DownloadingFailure)
            } else {
                remoteUpdateService.downloadUpdate()
                Right(None)
            }
        } catch (e: IOException) {
            Left(Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(null, e))
        } catch (e: WrongCredentialsException) {
            Left(WrongFTPCredentialsFailure)
        } catch (e: NotFilledFtpData) {
            Left(NotFilledFtpDataFailure)
        } catch (e: ClassCastException) {
            Left(Failure.MainFailure.WrongInstanceFailure(e))
        } catch (e: Exception) {
            Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

    override suspend fun closeService(): Either<Failure, None> {
        return try {
            // Disconnecting also needs a network here, so when offline the FTP connection is left
            // as it is and a connection failure comes back.
            if (!networkHandler.isNetworkAvailable()) {
                return Left(Failure.MainFailure.RemoteFailure.NetworkConnectionFailure())
            }
            val remoteUpdateService = updateService as RemoteUpdateService
            remoteUpdateService.disconnectFTP()
            Right(None)
        } catch (e: IOException) {
            Left(Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(null, e))
        } catch (e: ClassCastException) {
            Left(Failure.MainFailure.WrongInstanceFailure(e))
        } catch (e: Exception) {
            Left(Failure.MainFailure.UnknownFailure(e))
        }
    }
}
