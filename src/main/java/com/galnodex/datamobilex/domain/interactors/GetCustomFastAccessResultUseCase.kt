/*
 * Runs the repository's custom fast-access lookup for a function name and barcode from Params, and
 * turns any thrown Exception into a FastAccess error on the left side of Either.
 */
package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.remote.soap.FastAccessRepository
import com.galnodex.datamobilex.domain.entities.FastAccessGeneralResult

class GetCustomFastAccessResultUseCase(val fastAccessRepo: FastAccessRepository) :
    UseCase<FastAccessGeneralResult, GetCustomFastAccessResultUseCase.Params>() {
    override suspend fun run(params: Params): Either<Failure, FastAccessGeneralResult> {
        return try {
            // The repository already returns an Either, so its success or failure is passed
            // through unchanged; only thrown exceptions reach the catch below.
            fastAccessRepo.fastAccessJsonCustom(params.function, params.barcode)
        } catch (e: Exception) {
            e.printStackTrace()
            Either.Left(Failure.FeatureFailure.FastAccess.Error(e))
        }
    }

    class Params(val function: String, val barcode: String)
}
