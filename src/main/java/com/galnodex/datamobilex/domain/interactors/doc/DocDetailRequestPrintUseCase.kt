/*
 * Decides whether a document row may be printed and with which barcode. The license check runs
 * first and the user-rights check second, and each returns its own failure. It then collects
 * candidate barcodes: only the row's own barcode under the SELECTED filter, otherwise every
 * barcode the repository holds for the row's article. More than one candidate asks the caller to
 * choose; exactly one is converted and returned as Success; none falls back to the row's current
 * barcode. Each Result carries the row and print mode through so the caller can finish printing
 * after a choice.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.extensions.toOldBarcode
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.UserRightsProvider
import com.galnodex.datamobilex.data.db.BarcodesRepository
import com.galnodex.datamobilex.domain.entities.BarcodeEntity
import com.galnodex.datamobilex.ui.presentation.doc.DocDetailMenuListItemPrintMode

class DocDetailRequestPrintUseCase(
    private val licenseProvider: LicenseProvider,
    private val barcodesRepository: BarcodesRepository,
    private val userRightsProvider: UserRightsProvider
) : UseCase<DocDetailRequestPrintUseCase.Result, DocDetailRequestPrintUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, Result> {
        val docDetails = params.docDetails
        val printMode = params.printMode

        // Because this check comes first, a device without the printing license gets the license
        // failure even when the user also lacks print rights.
        if (!licenseProvider.isAllowPrinting()) {
            return Failure.FeatureFailure.Document.DocDetails.PrintRejectedRequiredLicenseOnline.toLeft()
        }

        if (!userRightsProvider.isAllowPrint()) {
            return Failure.UserRightMissing.Print.toLeft()
        }

        val barcode = docDetails.barcode
        // Under SELECTED the list always holds one element, so control always reaches the
        // single-barcode Success branch below.
        val barcodes = if (params.filter == DMDocFilters.SELECTED) {
            // При печати выбранных, не нуно предлагать выбрать ШК.
            listOf(docDetails.barcode)
        } else {
            // A repository failure ends the use case here and is passed on unchanged as the Left
            // result.
            when (
                val barcodeGetResult = barcodesRepository.getBarcodesEither(docDetails.art?.id ?: "")
            ) {
                is Either.Left -> return barcodeGetResult.a.toLeft()
                is Either.Right -> barcodeGetResult.b
            }
        }

        // For example, three barcodes give RequestSelectBarcode with all three, one barcode gives
        // Success with it converted by toOldBarcode, and an empty list gives Success with the
        // barcode already on the row.
        return (if (barcodes.size > 1) {
            Result.RequestSelectBarcode(docDetails, printMode, barcodes)
        } else if (barcodes.size == 1) {
            val selectedBarcode: Barcode = barcodes.first().toOldBarcode()
            Result.Success(docDetails, printMode, selectedBarcode)
        } else {
            Result.Success(docDetails, printMode, barcode)
        }).toRight()
    }

    data class Params(
        val docDetails: DocDetails,
        val filter: DMDocFilters,
        val printMode: DocDetailMenuListItemPrintMode
    )

    /**
     * Both subclasses keep docDetails and printMode, so whoever handles RequestSelectBarcode can
     * build the print request once a barcode has been picked.
     */
    sealed class Result(
        val docDetails: DocDetails,
        val printMode: DocDetailMenuListItemPrintMode
    ) {

        class RequestSelectBarcode(
            docDetails: DocDetails,
            printMode: DocDetailMenuListItemPrintMode,
            val barcodes: List<BarcodeEntity>
        ) : Result(docDetails, printMode)

        class Success(
            docDetails: DocDetails,
            printMode: DocDetailMenuListItemPrintMode,
            val barcode: Barcode
        ) : Result(docDetails, printMode)

    }

}
