/*
 * Serves app updates from local storage by casting the injected updateService to
 * LocalUpdateService and delegating to it. Each local operation except localUpdateFiles returns an
 * Either. An IOException becomes a storage failure, a failed cast becomes WrongInstanceFailure,
 * and any other exception becomes UnknownFailure. The internet update methods and closeService do
 * no work and always report success.
 */
package com.galnodex.datamobilex.data.update

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase

import java.io.IOException

class LocalStorageRepositoryImpl(
    private val updateService: UpdateService,
) : UpdatesRepository {

    // region Local updates
    /**
     * [updateService] must implement [LocalUpdateService].
     */
    override fun localUpdatesInfo(): Either<Failure, AppLocalUpdateInfo> {
        return try {
            Either.Right((updateService as LocalUpdateService).localUpdateInfo())
        } catch (ex: IOException) {
            Either.Left(Failure.Exchange.Storage(ex))
        } catch (ex: ClassCastException) {
            Either.Left(Failure.MainFailure.WrongInstanceFailure(ex))
        } catch (ex: Exception) {
            Either.Left(Failure.MainFailure.UnknownFailure(ex))
        }
    }

    /**
     * [updateService] must implement [LocalUpdateService].
     */
    override fun localUpdateFiles(): List<String> {
        // This call has no try block, so a failed cast or an I/O error reaches the caller as a
        // thrown exception instead of a Left.
        return (updateService as LocalUpdateService).localUpdateFiles()
    }

    /**
     * [updateService] must implement [LocalUpdateService].
     */
    override fun installLocalUpdate(updateInfo: AppLocalUpdateInfo): Either<Failure, UseCase.None> {
        return try {
            (updateService as LocalUpdateService).installLocalUpdate(updateInfo)
            // Right is reached only when installLocalUpdate returns without throwing.
            Either.Right(UseCase.None)
        } catch (ex: IOException) {
            Either.Left(Failure.Exchange.Storage(ex))
        } catch (ex: ClassCastException) {
            Either.Left(Failure.MainFailure.WrongInstanceFailure(ex))
        } catch (ex: Exception) {
            Either.Left(Failure.MainFailure.UnknownFailure(ex))
        }
    }

    /**
     * [updateService] must implement [LocalUpdateService].
     */
    override fun clearLocalUpdatesFolder(): Either<Failure, UseCase.None> {
        return try {
            (updateService as LocalUpdateService).clearLocalUpdates()
            Either.Right(UseCase.None)
        } catch (ex: IOException) {
            Either.Left(Failure.Exchange.Storage(ex))
        } catch (ex: ClassCastException) {
            Either.Left(Failure.MainFailure.WrongInstanceFailure(ex))
        } catch (ex: Exception) {
            Either.Left(Failure.MainFailure.UnknownFailure(ex))
        }
    }
    // endregion

    // region Internet updates
    override suspend fun onlineUpdatesInfo(): Either<Failure, AppRemoteUpdateInfo> {
        // Always returns the EMPTY placeholder without any network access, so callers never see an
        // online update.
        return Either.Right(AppRemoteUpdateInfo.EMPTY)
    }

    override suspend fun downloadOnlineUpdate(): Either<Failure, UseCase.None> {
        // Reports success without downloading anything.
        return Either.Right(UseCase.None)
    }
    // endregion

    override suspend fun closeService(): Either<Failure, UseCase.None> {
        return Either.Right(UseCase.None)
    }
}
