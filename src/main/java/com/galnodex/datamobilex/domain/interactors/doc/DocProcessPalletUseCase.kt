/*
 * Decides how the document details selected for a scanned pallet should be handled and returns
 * that decision as a Result subtype. Templates that are not on EGAIS 3.0 always get the selection
 * processed as is. Otherwise handleEgais classifies the details by their EGAIS art comparison
 * state, or by the presence of a box barcode when the template does not compare. Every Result
 * carries the details, the scan info and the barcode args back to the caller. NeedToCompareArts is
 * the one case that carries new barcode args instead of the incoming ones. Any exception thrown
 * along the way becomes a ProcessPallet error.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.BarcodeTypes
import com.galnodex.datamobilex.common.enums.ComparedType
import com.galnodex.datamobilex.common.enums.EgaisVersion
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.domain.entities.ScanInfo

class DocProcessPalletUseCase : UseCase<DocProcessPalletUseCase.Result, DocProcessPalletUseCase.Params>() {

    /**
     * Both conditions must hold to reach handleEgais. For example, isUseEgais true with another
     * EGAIS version still takes the early return.
     */
    override suspend fun run(params: Params): Either<Failure, Result> {
        return try {
            // Without EGAIS 3.0 the selected arts are processed as is
            if (
                !(params.doc.template.isUseEgais && params.doc.template.egaisVersion == EgaisVersion.V_3_0)
            ) return Result.ProcessScopeOfSelectedArts(
                params.docDetailsList,
                params.scanInfo,
                params.barcodeArgs
            ).toRight()

            handleEgais(params)
        } catch (e: Exception) {
            // The exception is logged and then wrapped, so callers receive a Left instead of a
            // thrown exception.
            e.printStackTrace()
            Failure.FeatureFailure.Document.ProcessPallet.Error(e).toLeft()
        }
    }

    private fun handleEgais(
        params: Params,
    ): Either<Failure, Result> {
        val barcodeArgs = params.barcodeArgs
        val doc = params.doc
        val docDetailsList = params.docDetailsList
        val scanInfo = params.scanInfo
        // Only the branch for templates without comparison reads this flag. It is true when at
        // least one detail's EGAIS art has a non-empty full barcode.
        val isDetailsContainsEgaisBox = docDetailsList.any { it.egaisArt.barcodeFull.isNotEmpty() }
        // Compare egais arts
        if (doc.template.isEgaisCompare) {
            // all() is true for an empty list, so this guard stops an empty selection from
            // satisfying every flag below. An empty selection therefore ends in the
            // PackNotComparedScanArtsInPack failure.
            val isDetailsNotEmpty = docDetailsList.isNotEmpty()
            // first() cannot throw here because the short-circuit on isDetailsNotEmpty runs first.
            val isDetailsHaveSameArts =
                isDetailsNotEmpty && docDetailsList.all { it.egaisArt.id == docDetailsList.first().egaisArt.id }
            val isAllDetailsCompared =
                isDetailsNotEmpty && docDetailsList.all { it.egaisArt.compared == ComparedType.COMPARED }
            val isAllDetailsNotCompared =
                isDetailsNotEmpty && docDetailsList.all { it.egaisArt.compared == ComparedType.NOT_COMPARED }
            val isAllDetailsUnknownCompared =
                isDetailsNotEmpty && docDetailsList.all { it.egaisArt.compared == ComparedType.UNKNOWN }

            // Example: three details, all NOT_COMPARED and sharing one art id. The result asks for
            // a comparison against a PDF417 barcode built from the first detail's full barcode.
            return if (isAllDetailsNotCompared && isDetailsHaveSameArts) {
                Result.NeedToCompareArts(
                    docDetailsList,
                    scanInfo,
                    BarcodeArgs(
                        docDetailsList.first().egaisArt.barcodeFull,
                        BarcodeTypes.PDF417,
                    )
                ).toRight()
            } else if (isAllDetailsCompared) {
                Result.ProcessScopeOfSelectedArts(
                    docDetailsList,
                    scanInfo,
                    barcodeArgs
                ).toRight()
            } else if (isAllDetailsUnknownCompared) {
                Result.ProcessUnknownComparedArts(
                    docDetailsList,
                    scanInfo,
                    barcodeArgs
                ).toRight()
            } else if (isAllDetailsCompared || isAllDetailsNotCompared) {
                Result.None(
                    docDetailsList,
                    scanInfo,
                    barcodeArgs
                ).toRight()
            } else {
                // Reached for mixed states, for example one COMPARED detail and one UNKNOWN
                // detail, and for an empty list.
                Failure.FeatureFailure.Document.PalletScan.PackNotComparedScanArtsInPack.toLeft()
            }
        } else {
            // An empty list or details without any box barcode produce the ArtNotCompared failure.
            return if (isDetailsContainsEgaisBox) {
                Result.ProcessScopeOfSelectedArts(
                    docDetailsList,
                    scanInfo,
                    barcodeArgs
                ).toRight()
            } else {
                Failure.FeatureFailure.Document.PalletScan.ArtNotCompared.toLeft()
            }
        }
    }

    data class Params(
        val doc: Doc,
        val docDetailsList: List<DocDetails>,
        val scanInfo: ScanInfo,
        val barcodeArgs: BarcodeArgs,
    )

    /**
     * All subtypes carry the same three values, so callers branch only on the subtype.
     */
    sealed class Result(
        val docDetailsList: List<DocDetails>,
        val scanInfo: ScanInfo,
        val barcodeArgs: BarcodeArgs,
    ) {
        class None(
            docDetailsList: List<DocDetails>,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs,
        ) : Result(
            docDetailsList,
            scanInfo,
            barcodeArgs,
        )

        class NeedToCompareArts(
            docDetailsList: List<DocDetails>,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs,
        ) : Result(
            docDetailsList,
            scanInfo,
            barcodeArgs,
        )

        class ProcessUnknownComparedArts(
            docDetailsList: List<DocDetails>,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs,
        ) : Result(
            docDetailsList,
            scanInfo,
            barcodeArgs,
        )

        class ProcessEgaisPallet(
            docDetailsList: List<DocDetails>,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs,
        ) : Result(
            docDetailsList,
            scanInfo,
            barcodeArgs,
        )

        class ProcessScopeOfSelectedArts(
            docDetailsList: List<DocDetails>,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs,
        ) : Result(
            docDetailsList,
            scanInfo,
            barcodeArgs,
        )
    }
}
