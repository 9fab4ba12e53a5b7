/*
 * Fetches one article's barcodes for printing only after two gates pass: the license must allow
 * printing, then the user must hold the print right. Each refusal returns its own Failure as a
 * Left before the repository is queried.
 */
package com.galnodex.datamobilex.domain.interactors.arts

import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.UserRightsProvider
import com.galnodex.datamobilex.data.db.BarcodesRepository
import com.galnodex.datamobilex.domain.entities.BarcodeEntity

class GetArtBarcodesForPrintUseCase(
    private val licenseProvider: LicenseProvider,
    private val barcodesRepository: BarcodesRepository,
    private val userRightsProvider: UserRightsProvider,

) : UseCase<List<BarcodeEntity>, GetArtBarcodesForPrintUseCase.Params>() {

    data class Params(
        val art: Art
    )

    override suspend fun run(params: Params): Either<Failure, List<BarcodeEntity>> {
        /**
         * The license check runs first, so a device without the printing license reports that
         * failure even when the user also lacks the print right.
         */
        if (!licenseProvider.isAllowPrinting())
            return Failure.FeatureFailure.Document.DocDetails.PrintRejectedRequiredLicenseOnline.toLeft()

        if (!userRightsProvider.isAllowPrint()) {
            return Failure.UserRightMissing.Print.toLeft()
        }

        /**
         * Only the article's id is passed, and the repository's Left or Right is returned
         * unchanged.
         */
        return barcodesRepository.getBarcodesEither(params.art.id)
    }

}
