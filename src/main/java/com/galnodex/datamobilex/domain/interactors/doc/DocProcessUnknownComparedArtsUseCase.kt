/*
 * Decides the next scanning step for a document's unknown articles: it runs the pallet-articles
 * update on the given details, then sorts the returned details by comparison state. If every entry
 * is NOT_COMPARED, it asks for a PDF417 scan. If every entry is COMPARED, it leads to inserting
 * and checking the selected articles. Anything else gives None. Update failures and thrown
 * exceptions both come back as Left.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.BarcodeTypes
import com.galnodex.datamobilex.common.enums.ComparedType
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo

class DocProcessUnknownComparedArtsUseCase(
    private val updatePalletArtsUseCase: DocUpdatePalletArtsUseCase
) : UseCase<DocProcessUnknownComparedArtsUseCase.Result, DocProcessUnknownComparedArtsUseCase.Params>() {

    data class Params(
        val doc: Doc,
        val docInfo: DocInfo,
        val scanInfo: ScanInfo,
        val docDetailsList: List<DocDetails>,
        val barcodeArgs: BarcodeArgs
    )

    /**
     * Every branch carries scanInfo and barcodeArgs, so the caller can continue the scan flow
     * whichever result it gets.
     */
    sealed class Result(val scanInfo: ScanInfo, val barcodeArgs: BarcodeArgs) {

        class None(scanInfo: ScanInfo, barcodeArgs: BarcodeArgs) :
            Result(scanInfo, barcodeArgs)

        class ShowWaitScanPdf417(
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs,
            val docDetailsList: List<DocDetails>
        ) : Result(scanInfo, barcodeArgs)

        class InsertAndCheckSelectedArts(
            val docDetailsList: List<DocDetails>,
            val updatedDetailsList: List<DocDetails>,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs
        ) : Result(scanInfo, barcodeArgs)
    }

    override suspend fun run(params: Params): Either<Failure, Result> {
        return try {
            val docDetailsList = params.docDetailsList
            val checkPalletArtsUseCaseResult = updatePalletArtsUseCase.run(
                DocUpdatePalletArtsUseCase.Params(params.doc, params.docInfo, docDetailsList, false)
            )
            // A Left from the update ends run at once with that failure, skipping the
            // classification.
            val updatedDocDetailsList = when (checkPalletArtsUseCaseResult) {
                is Either.Left -> return checkPalletArtsUseCaseResult.a.toLeft()
                is Either.Right -> checkPalletArtsUseCaseResult.b
            }
            // all() is true on an empty list, so without this guard an empty update would count as
            // both NOT_COMPARED and COMPARED.
            val isNotEmpty = updatedDocDetailsList.isNotEmpty()

            // Example: three entries, all NOT_COMPARED, make this true and pick
            // ShowWaitScanPdf417; one COMPARED entry among them makes both flags false.
            val isNotCompared = isNotEmpty
                    && updatedDocDetailsList.all { it.egaisArt.compared == ComparedType.NOT_COMPARED }

            val isCompared = isNotEmpty
                    && updatedDocDetailsList.all { it.egaisArt.compared == ComparedType.COMPARED }

            val result: Result =
                if (isNotCompared) {
                    // The barcode comes from the first input entry; if the input list were empty,
                    // first() would throw and the catch below would return it as a Failure.
                    Result.ShowWaitScanPdf417(
                        params.scanInfo,
                        BarcodeArgs(
                            docDetailsList.first().egaisArt.barcodeFull, BarcodeTypes.PDF417
                        ),
                        docDetailsList
                    )
                } else if (isCompared) {
                    // Both the input and the updated lists go to the caller, and the incoming
                    // barcode arguments pass through unchanged.
                    Result.InsertAndCheckSelectedArts(
                        docDetailsList, updatedDocDetailsList,
                        params.scanInfo, params.barcodeArgs
                    )
                } else {
                    // Reached when the update returned no entries or its entries mix comparison
                    // states. The PDF417 barcode still comes from the first input entry, not the
                    // updated one; with no input entries the incoming barcode arguments are kept.
                    Result.None(
                        params.scanInfo, docDetailsList.firstOrNull()?.let {
                            BarcodeArgs(it.egaisArt.barcodeFull, BarcodeTypes.PDF417)
                        } ?: params.barcodeArgs
                    )
                }

            result.toRight()
        } catch (e: Exception) {
            // Any exception, including one from the update call, is printed and then wrapped as
            // this use case's Error.
            e.printStackTrace()
            Failure.FeatureFailure.Document.ProcessUnknownComparedArts.Error(e).toLeft()
        }
    }
}
