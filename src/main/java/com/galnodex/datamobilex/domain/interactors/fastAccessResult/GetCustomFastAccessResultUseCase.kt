/*
 * Fetches a fast-access result for a named function and barcode, choosing the source by license
 * mode. In demo mode the local demo data repository answers and fullBarcode is unused. Otherwise
 * the remote repository gets the function, barcode and fullBarcode. Either way the caller receives
 * an Either with a Failure on the left.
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

class GetCustomFastAccessResultUseCase(
    private val licenseProvider: LicenseProvider,
    private val fastAccessRepository: FastAccessRepository,
    private val demoDataRepository: DemoDataRepository
) : UseCase<FastAccessGeneralResult, GetCustomFastAccessResultUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, FastAccessGeneralResult> {
        if (licenseProvider.isDemoMode()) {
            return handleBarcodeOnDemoData(params)
        }
        // An exception from the remote call is printed and wrapped as a FastAccess error, while a
        // Left returned by the repository passes through unchanged.
        return try {
            fastAccessRepository.fastAccessJsonCustom(params.function, params.barcode, params.fullBarcode)
        } catch (e: Exception) {
            e.printStackTrace()
            Either.Left(Failure.FeatureFailure.FastAccess.Error(e))
        }
    }

    private fun handleBarcodeOnDemoData(params: Params): Either<Failure, FastAccessGeneralResult> {
        demoDataRepository.getFastAccessGeneralResult(
            function = params.function,
            barcode = params.barcode
        ).let {
            // A Left from demo data is rebuilt with the same failure. A Right holding null becomes
            // DataIsEmpty, so this path never hands back a null result.
            return when (it) {
                is Either.Left -> Either.Left(it.a)
                is Either.Right -> it.b?.toRight() ?: Failure.FeatureFailure.FastAccess.DataIsEmpty.toLeft()
            }
        }
    }

    class Params(val function: String, val barcode: String, val fullBarcode: String)
}
