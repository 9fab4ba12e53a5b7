/*
 * Fetches a fast-access result for a document id and barcode straight from the remote repository,
 * with no demo-mode branch. run passes docId, barcode and fullBarcode through unchanged. A thrown
 * exception is printed and returned as a FastAccess error, while a Left from the repository is
 * returned as it is.
 */
package com.galnodex.datamobilex.domain.interactors.fastAccessResult

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.remote.soap.FastAccessRepository
import com.galnodex.datamobilex.domain.entities.FastAccessGeneralResult

class GetDocFastAccessResultUseCase(
    private val fastAccessRepository: FastAccessRepository
) : UseCase<FastAccessGeneralResult, GetDocFastAccessResultUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, FastAccessGeneralResult> {
        return try {
            fastAccessRepository.fastAccessJsonDoc(params.docId, params.barcode, params.fullBarcode)
        } catch (e: Exception) {
            e.printStackTrace()
            Either.Left(Failure.FeatureFailure.FastAccess.Error(e))
        }
    }

    class Params(val docId: String, val barcode: String, val fullBarcode: String)
}
