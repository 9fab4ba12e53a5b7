/*
 * Asks the remote service for an article quantity read from scales, sending the device id and
 * session user name from settings along with the document's outID, the scale barcode and the
 * document details. A transport-level Left becomes a GetArtQtyByScales failure that carries the
 * service's exception. A Right is unwrapped, and its float is returned when present.
 */
package com.galnodex.datamobilex.domain.interactors.doc.commit_art

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.exception.Failure.FeatureFailure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider

class DocGetArtQtyByScalesUseCase(
    private val settingsManager: SettingsManager,
    private val remoteExchangeProvider: RemoteExchangeProvider
) : UseCase<Float, DocGetArtQtyByScalesUseCase.Params>() {

    /**
     * Device id and user name are read from settings each time run is called, not captured when
     * the use case is built.
     */
    override suspend fun run(params: Params): Either<Failure, Float> =
        when (val result = remoteExchangeProvider.service.getArtQtyByScales(
            settingsManager.app().deviceId,
            settingsManager.session().userName,
            params.doc.outID,
            params.scaleBarcode,
            params.docDetails
        )) {
            is Either.Left -> FeatureFailure.Document.CommitArt.GetArtQtyByScales(result.a.exception).toLeft()
            is Either.Right -> when (val value = result.b.get()) {
                // An empty response body is reported as a failure without a cause
                null -> FeatureFailure.Document.CommitArt.GetArtQtyByScales().toLeft()
                else -> value.toRight()
            }
        }

    data class Params(
        val doc: Doc,
        val docDetails: DocDetails,
        val scaleBarcode: String
    )
}
