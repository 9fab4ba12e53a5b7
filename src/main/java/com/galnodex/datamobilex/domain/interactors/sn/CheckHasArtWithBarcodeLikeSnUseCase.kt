/*
 * Checks that an entered serial number is not really an article barcode. Success, returned as
 * Right(None), happens only when the barcode lookup fails with ArtNotFoundFailure. A found article
 * gives ArtBarcodeScannedOnEnterSn, and any other lookup failure is passed through unchanged.
 */
package com.galnodex.datamobilex.domain.interactors.sn

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.interactor.UseCase.None
import com.galnodex.datamobilex.data.db.ArtsRepository

class CheckHasArtWithBarcodeLikeSnUseCase(
    private val artsRepository: ArtsRepository
) : UseCase<None, CheckHasArtWithBarcodeLikeSnUseCase.Params>() {

    class Params(val sn: String)

    override suspend fun run(params: Params): Either<Failure, None> {
        return when (val artByBC = artsRepository.getArtByBC(params.sn)) {
            is Either.Left -> {
                // Here, not finding an article is the wanted result.
                if (artByBC.a is Failure.FeatureFailure.ArtNotFoundFailure) {
                    toRight(None)
                } else toLeft(artByBC.a)
            }
            is Either.Right -> toLeft(Failure.FeatureFailure.ArtBarcodeScannedOnEnterSn)
        }
    }
}
