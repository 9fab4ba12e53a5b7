/*
 * Asks the server to verify a pack barcode for a document, tagging the request with this device's
 * id from app settings and the current session's user name. It logs the action first, then makes
 * the remote call. A transport-level failure is passed on as it is; otherwise the response's own
 * either becomes the result.
 */
package com.galnodex.datamobilex.domain.interactors.doc.pack

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider

class VerifyPackOnServerUseCase(
    private val logger: Logger,
    private val settingsManager: SettingsManager,
    private val remoteExchangeProvider: RemoteExchangeProvider,
) : UseCase<Boolean, VerifyPackOnServerUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, Boolean> {
        val docOutId = params.docOutId
        val packBarcode = params.packBarcode
        val deviceId = settingsManager.app().deviceId
        val userName = settingsManager.session().userName

        logger.writeActionIfEnabled("Документ $docOutId: верификация УЛ на сервере", packBarcode)
        // The service call returns an Either wrapping a response object, so there are two layers
        // of result: the outer Left is a failed exchange, and the inner either carried by the
        // response holds the server's verdict.
        val result = remoteExchangeProvider.service.verifyPack(deviceId, userName, docOutId, packBarcode)
        return when (result) {
            is Either.Left -> Either.Left(result.a)
            is Either.Right -> result.b.either
        }
    }

    data class Params(val docOutId: String, val packBarcode: String)
}
