/*
 * Fetches the standard fast-access result for a barcode, choosing local demo data or the remote
 * repository by license mode. In demo mode the lookup uses the fixed function name "fast_access"
 * and ignores fullBarcode. Otherwise barcode and fullBarcode go to the remote typical query, whose
 * exceptions are printed and wrapped as a FastAccess error.
 */
package com.galnodex.datamobilex.domain.interactors.fastAccessResult

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.data.db.DemoDataRepository
import com.galnodex.datamobilex.data.remote.soap.FastAccessRepository
import com.galnodex.datamobilex.domain.entities.FastAccessGeneralResult

class GetTypicalFastAccessResultUseCase(
    private val licenseProvider: LicenseProvider,
    private val fastAccessRepository: FastAccessRepository,
    private val demoDataRepository: DemoDataRepository
) : UseCase<FastAccessGeneralResult, GetTypicalFastAccessResultUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, FastAccessGeneralResult> {
        if (licenseProvider.isDemoMode()) {
            return handleBarcodeOnDemoData(params.barcode)
        }
        // Only exceptions are caught here; a Left returned by the repository reaches the caller
        // unchanged.
        return try {
            fastAccessRepository.fastAccessJsonTypical(params.barcode, params.fullBarcode)
        } catch (e: Exception) {
            e.printStackTrace()
            Either.Left(Failure.FeatureFailure.FastAccess.Error(e))
        }
    }

    private fun handleBarcodeOnDemoData(barcode: String): Either<Failure, FastAccessGeneralResult> {
        demoDataRepository.getFastAccessGeneralResult(
            function = "fast_access",
            barcode = barcode
        ).let {
            // Unlike the custom lookup, an empty demo result here maps to ArtNotFound rather than
            // DataIsEmpty, while a Left keeps its original failure.
            return when (it) {
                is Either.Left -> Either.Left(it.a)
                is Either.Right -> it.b?.toRight() ?: Failure.FeatureFailure.FastAccess.ArtNotFound.toLeft()
            }
        }
    }

    class Params(val barcode: String, val fullBarcode: String)
}
