/*
 * Sends a pack to the remote print service on behalf of a document. The request is tagged with the
 * device id from the app settings and with the user name of the current session. The result is the
 * service's own success flag or its failure.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.TypeOperationWithEgaisBox
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider

class DocPrintEgaisPalletUseCase(
    private val settingsManager: SettingsManager,
    private val remoteExchangeProvider: RemoteExchangeProvider,
) : UseCase<Boolean, DocPrintEgaisPalletUseCase.Params>() {

    /**
     * A transport-level Left is passed through unchanged. On Right, the response's either value
     * becomes the result, so a reply that reached the device can still end as a Left.
     */
    override suspend fun run(params: Params): Either<Failure, Boolean> =
        when (
            val result = remoteExchangeProvider.service.sendPackToPrint(
                sn = settingsManager.app().deviceId,
                userName = settingsManager.session().userName,
                docOutId = params.docOutId,
                pack = params.pack,
            )
        ) {
            is Either.Left -> Either.Left(result.a)
            is Either.Right -> result.b.either
        }

    data class Params(
        val typeClearEgaisBox: TypeOperationWithEgaisBox,
        val docOutId: String,
        val pack: String,
    )
}
