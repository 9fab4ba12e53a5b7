/*
 * Deletes a barcode either locally only, or on the server first and then locally, depending on the
 * exchange settings. run chooses the path. deleteOnServer sends the device id, user name and
 * barcode to the remote service. deleteLocally removes the barcode by art id and barcode through
 * the repository.
 */
package com.galnodex.datamobilex.domain.interactors.arts.barcode

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.BarcodesRepository

/**
 * UseCase для удаления штрихкода из БД или сервера
 *
 * @property settingsManager Сервис управления настройками
 * @property remoteExchangeProvider Провайдер зависимостей для удаленного сервиса
 * @property barcodesRepository Репозиторий для работы с данными штрихкодов
 */
class DeleteBarcodeUseCase(
    private val settingsManager: SettingsManager,
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val barcodesRepository: BarcodesRepository
) : UseCase<Boolean, DeleteBarcodeUseCase.Params>() {

    data class Params(val barcode: Barcode)

    override suspend fun run(params: Params): Either<Failure, Boolean> {
        val isOnline = settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE
        val isOffineMode = settingsManager.app().isOfflineMode
        /**
         * Deletion is local only when the accounting exchange is not ONLINE or offline mode is on.
         * For example, ONLINE with offline mode on still deletes only locally.
         */
        if (!isOnline || isOffineMode) return deleteLocally(params = params)

        val isDeletedOnServerRes = deleteOnServer(params = params)

        /**
         * A server failure is returned without touching the local database. On success, the
         * server's Boolean is discarded and the result comes from the local delete alone.
         */
        return when (isDeletedOnServerRes) {
            is Either.Left -> Either.Left(isDeletedOnServerRes.a)
            is Either.Right -> {
                isDeletedOnServerRes.b
                deleteLocally(params = params)
            }
        }
    }

    /**
     * Удаление штрихкода в режиме online
     * @param params параметры удаления штрихкода
     */
    private suspend fun deleteOnServer(params: Params): Either<Failure, Boolean> {
        val res = remoteExchangeProvider.service.deleteBarcode(
            sn = settingsManager.app().deviceId,
            userName = settingsManager.session().userName,
            barcode = params.barcode
        )

        // A Left from the call itself is passed through unchanged. Otherwise, the response's own
        // either field decides the outcome.
        return when (res) {
            is Either.Left -> Either.Left(res.a)
            is Either.Right -> res.b.either
        }
    }

    /**
     * Удаление штрихкода из локальной БД
     * @param params параметры удаления штрихкода
     */
    private fun deleteLocally(params: Params): Either<Failure, Boolean> {
        val res = barcodesRepository.removeBarcodeFunc(
            artId = params.barcode.artId,
            barcode = params.barcode.barcode,
        )

        // The result is true when the repository returns a count above zero, e.g. 1 gives true and
        // 0 gives Right(false) rather than a Failure.
        return when (res) {
            is Either.Left -> Either.Left(res.a)
            is Either.Right -> Either.Right(res.b > 0)
        }
    }
}
