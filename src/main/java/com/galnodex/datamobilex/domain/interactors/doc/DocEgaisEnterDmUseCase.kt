/*
 * Attaches a scanned barcode to a document detail line as its data matrix code, returning a
 * failure at the first check that does not pass. The type check runs before the repository lookup,
 * so a rejected scan never queries the log. On success the passed docDetails is changed in place
 * and that same instance is returned.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.BarcodeTypes
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.entities.DocInfo

class DocEgaisEnterDmUseCase(
    private val docDetailsRepository: DocDetailsRepository
) : UseCase<DocDetails, DocEgaisEnterDmUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, DocDetails> {

        val docInfo = params.docInfo
        val barcodeArgs = params.barcodeArgs
        val doc = params.doc
        val docDetails = params.docDetails

        // A scan typed as DataMatrix skips the validity check. Any other type is rejected only
        // when docInfo reports it valid for EGAIS.
        if (barcodeArgs.barcodeType != BarcodeTypes.DATA_MATRIX && docInfo.isBarcodeValidForEgais(
                barcodeArgs.barcode
            )
        ) {
            return Failure.FeatureFailure.Document.NeedScanDataMatrix.toLeft()
        }

        // Check if matrix already was scanned in log
        val eitherCount =
            docDetailsRepository.getCountOfMatrixInLogEither(doc.outID, dataMatrix = barcodeArgs.barcode)

        // A repository failure is passed to the caller unchanged.
        if (eitherCount is Either.Left) {
            return eitherCount.a.toLeft()
        }

        // A null count is treated as zero, so only a positive count such as 1 rejects the scan as
        // already scanned.
        if (eitherCount is Either.Right && (eitherCount.b ?: 0) > 0) {
            return Failure.FeatureFailure.Document.FilterBarcodeScan.BarcodeAlreadyWasScanned.toLeft()
        }

        docDetails.dataMatrixBarcode = barcodeArgs.barcode

        return docDetails.toRight()
    }

    data class Params(
        val barcodeArgs: BarcodeArgs,
        val docDetails: DocDetails,
        val doc: Doc,
        val docInfo: DocInfo,
    )
}
