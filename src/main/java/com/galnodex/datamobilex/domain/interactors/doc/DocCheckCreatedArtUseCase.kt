/*
 * Prepares a newly created document row after an article scan and chooses the caller's next step.
 * run changes the passed DocDetails in place. It fills EGAIS fields when the template uses them,
 * then quantity and serial number from ScanInfo, then pack, cell and tare from DocInfo. It returns
 * one of three Result subclasses, and each carries that same DocDetails, ScanInfo and BarcodeArgs.
 * Any exception, including a null barcodeArgs, becomes a CheckCreatedArt failure.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.EgaisArt
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo

class DocCheckCreatedArtUseCase : UseCase<DocCheckCreatedArtUseCase.Result, DocCheckCreatedArtUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, Result> {
        return try {
            // A null barcodeArgs throws here, before any row field is changed, and the catch below
            // returns it as a Left.
            val barcodeArgs = params.barcodeArgs!!
            val doc = params.doc
            val docInfo = params.docInfo
            val scanInfo = params.scanInfo
            val docDetails = params.docDetails

            if (doc.template.isUseEgais) {
                // A new EgaisArt replaces any earlier one, and its name falls back to "" when the
                // row has no article.
                docDetails.egaisArt = EgaisArt()
                docDetails.egaisArt.name = docDetails.art?.name ?: ""
                docDetails.barcode.barcode = barcodeArgs.barcode
                docDetails.barcode.fullBarcode = barcodeArgs.fullBarcode
            }

            // Only an external quantity other than 1 overrides the row quantity
            if (scanInfo.qtyFromExternal != null && scanInfo.qtyFromExternal!!.toFloat() != 1.0f) {
                docDetails.qty = scanInfo.qtyFromExternal ?: 1.0f
            }

            if (scanInfo.externalSn != null && scanInfo.externalSn!!.sn != null) {
                docDetails.sn = scanInfo.externalSn!!.sn!!
            }

            // These four fields are always overwritten, so a null in DocInfo clears them to "" or
            // a new Cell instead of keeping the row's old value.
            docDetails.pack = docInfo.pack ?: ""
            docDetails.packAttrs = docInfo.packAttrs ?: ""
            docDetails.cell = docInfo.cell ?: Cell()
            docDetails.tare = docInfo.tare ?: Cell()

            // Order matters here: a marking template wins even when the serial-number skip would
            // apply.
            return when {
                doc.template.markingSettings.isMarkingsDoc -> {
                    Result.CheckTask(docDetails, scanInfo, barcodeArgs).toRight()
                }

                // Skipping the serial step needs a serial already on the row, such as one copied
                // from externalSn above; isDivideCoef is always false on this path.
                scanInfo.skipSnStep && (docDetails.sn.isNotEmpty()) -> {
                    Result.SnCheckLogicWithoutFragment(docDetails, scanInfo, false, barcodeArgs).toRight()
                }

                else -> {
                    Result.CheckItemOnArtScan(docDetails, scanInfo, barcodeArgs).toRight()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Failure.FeatureFailure.Document.CheckCreatedArt.Error(e).toLeft()
        }
    }

    /**
     * barcodeArgs is nullable in the type, but run needs it to be non-null.
     */
    data class Params(
        val doc: Doc,
        val docInfo: DocInfo,
        val scanInfo: ScanInfo,
        val docDetails: DocDetails,
        val barcodeArgs: BarcodeArgs?
    )

    sealed class Result(
        val docDetails: DocDetails,
        val scanInfo: ScanInfo,
        val barcodeArgs: BarcodeArgs?,
    ) {
        class CheckTask(
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?,
        ) : Result(docDetails, scanInfo, barcodeArgs)

        class CheckItemOnArtScan(
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?,
        ) : Result(docDetails, scanInfo, barcodeArgs)

        class SnCheckLogicWithoutFragment(
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            val isDivideCoef: Boolean,
            barcodeArgs: BarcodeArgs?,
        ) : Result(docDetails, scanInfo, barcodeArgs)
    }
}
