/*
 * Runs the repository's document fast-access lookup for a document id and barcode from Params, and
 * turns any thrown Exception into a FastAccess error on the left side of Either.
 */
package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.remote.soap.FastAccessRepository
import com.galnodex.datamobilex.domain.entities.FastAccessGeneralResult

class GetDocFastAccessResultUseCase(val fastAccessRepo: FastAccessRepository) :
    UseCase<FastAccessGeneralResult, GetDocFastAccessResultUseCase.Params>() {
    override suspend fun run(params: Params): Either<Failure, FastAccessGeneralResult> {
        return try {
            // The repository's own Either result is returned as is; the catch handles only thrown
            // exceptions.
            fastAccessRepo.fastAccessJsonDoc(params.docId, params.barcode)
        } catch (e: Exception) {
            e.printStackTrace()
            Either.Left(Failure.FeatureFailure.FastAccess.Error(e))
        }
    }

    class Params(val docId: String, val barcode: String)
}
