/*
 * Serves update requests from locally stored files by casting the held UpdateService to
 * LocalUpdateService on every local call. The online methods never touch the service and simply
 * report success, with AppRemoteUpdateInfo.EMPTY or None. Most local methods wrap the service call
 * in try/catch: IOException becomes a storage failure, ClassCastException (the service is some
 * other UpdateService) becomes a wrong-instance failure, and anything else becomes an unknown
 * failure.
 */
package com.galnodex.datamobilex.data.update

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase

import java.io.IOException

/**
 * Реализация репозитория обновлений по локально сохранённым обновлениям.
 *
 * Класс-обертка содержит экземпляр класса @see UpdateService, который для работы
 * приводится к типу @see LocalUpdateService. Методы онлайн-обновления
 * возвращают пустой результат.
 * */
class LocalUpdateStorageRepositoryImpl(
    private val updateService: UpdateService
) : UpdatesRepository {

    /**
     * No remote lookup is done, so callers always get an empty info as a success.
     */
    override suspend fun onlineUpdatesInfo(): Either<Failure, AppRemoteUpdateInfo> = Either.Right(AppRemoteUpdateInfo.EMPTY)

    override suspend fun downloadOnlineUpdate(): Either<Failure, UseCase.None> = Either.Right(UseCase.None)

    override suspend fun closeService(): Either<Failure, UseCase.None> = Either.Right(UseCase.None)

    override fun localUpdatesInfo(): Either<Failure, AppLocalUpdateInfo> {
        return try {
            val info = (updateService as LocalUpdateService).localUpdateInfo()
            Either.Right(info)
        } catch (e: IOException) {
            Either.Left(Failure.Exchange.Storage(e))
        } catch (e: ClassCastException) {
            Either.Left(Failure.MainFailure.WrongInstanceFailure(e))
        } catch (e: Exception) {
            // This catch-all must stay last, or it would swallow the IOException and cast cases
            // above it.
            Either.Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

    override fun localUpdateFiles(): List<String> {
        // Unlike the other local methods, nothing is caught here, so a non-local service throws
        // ClassCastException to the caller.
        return (updateService as LocalUpdateService).localUpdateFiles()
    }

    override fun installLocalUpdate(updateInfo: AppLocalUpdateInfo): Either<Failure, UseCase.None> {
        return try {
            (updateService as LocalUpdateService).installLocalUpdate(updateInfo)
            Either.Right(UseCase.None)
        } catch (e: IOException) {
            Either.Left(Failure.Exchange.Storage(e))
        } catch (e: ClassCastException) {
            Either.Left(Failure.MainFailure.WrongInstanceFailure(e))
        } catch (e: Exception) {
            Either.Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

    override fun clearLocalUpdatesFolder(): Either<Failure, UseCase.None> {
        return try {
            (updateService as LocalUpdateService).clearLocalUpdates()
            Either.Right(UseCase.None)
        } catch (e: IOException) {
            Either.Left(Failure.Exchange.Storage(e))
        } catch (e: ClassCastException) {
            Either.Left(Failure.MainFailure.WrongInstanceFailure(e))
        } catch (e: Exception) {
            Either.Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

}
