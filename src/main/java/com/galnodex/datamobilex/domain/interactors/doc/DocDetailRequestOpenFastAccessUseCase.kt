/*
 * Picks the barcode to open for fast access on a document row, or asks the user to choose one. run
 * checks the license, then user rights, and returns a distinct failure for each. Candidate
 * barcodes come from the row itself under the SELECTED filter, otherwise from the repository by
 * the row's article id, and their count decides the Result.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.obj.Doc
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
import com.galnodex.datamobilex.domain.entities.DocInfo

/**
 * UseCase для проведения запроса открытия быстрого доступа.
 *
 * @property barcodesRepository Репозиторий для работы со штрих-кодами.
 * @property licenseProvider Провайдер для работы с лицензиями.
 * @property userRightsProvider Провайдер для работы с правами пользователя.
 */
class DocDetailRequestOpenFastAccessUseCase(
    private val licenseProvider: LicenseProvider,
    private val barcodesRepository: BarcodesRepository,
    private val userRightsProvider: UserRightsProvider
) : UseCase<DocDetailRequestOpenFastAccessUseCase.Result, DocDetailRequestOpenFastAccessUseCase.Params>() {

    data class Params(
        val doc: Doc,
        val docInfo: DocInfo,
        val docDetails: DocDetails,
        val filter: DMDocFilters
    )

    sealed class Result {
        data class Open(val barcode: String) : Result()
        data class RequestSelectBarcode(val barcodes: List<BarcodeEntity>) : Result()
    }

    /**
     * The license check comes first, so a missing license is reported even when the user's rights
     * are missing too.
     */
    override suspend fun run(params: Params): Either<Failure, Result> {
        val doc = params.doc
        val docInfo = params.docInfo
        val docDetails = params.docDetails
        val operationType = docInfo.operationType

        // Проверка возможности быстрого доступа
        if (!licenseProvider.isAllowFastAccess()) {
            return Failure.FeatureFailure.Document.DocDetails.FastAccessRejectedRequiredLicenseOnline.toLeft()
        }
        if (!userRightsProvider.isAllowFastAccess()) {
            return Failure.UserRightMissing.FastAccess.toLeft()
        }

        // The row's own barcode is kept as the fallback for when the repository returns an empty
        // list.
        val barcode = docDetails.barcode.barcode
        // Outside SELECTED, all barcodes of the row's article are loaded, a null article being
        // sent as an empty id; a repository Left returns at once.
        val barcodes: List<BarcodeEntity> = when {
            // This list always has one element, so the SELECTED filter always ends in Open with
            // the row's barcode.
            params.filter == DMDocFilters.SELECTED -> listOf(docDetails.barcode)
            else -> when (val barcodesEither = barcodesRepository.getBarcodesEither(docDetails.art?.id ?: "")) {
                is Either.Right -> barcodesEither.b
                is Either.Left -> return barcodesEither.a.toLeft()
            }
        }

        return when {
            // For example, three barcodes give RequestSelectBarcode with all three, one gives Open
            // with that barcode, and none gives Open with the row's barcode.
            barcodes.size > 1 -> Result.RequestSelectBarcode(barcodes = barcodes)
            barcodes.size == 1 -> Result.Open(barcodes.first().barcode)
            else -> Result.Open(barcode)
        }.toRight()
    }
}
