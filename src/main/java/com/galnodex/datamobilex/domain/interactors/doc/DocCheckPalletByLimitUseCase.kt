/*
 * Decides whether scanned pallet rows may be saved given their quantity limits. Each row goes
 * through DocVerifyDocDetailQtyUseCase, and the positive part of (qty + selectedQty − limitQty) is
 * summed across rows. The limitExceedAction from the settings for the operation type then picks
 * the outcome. NOT_ALLOW with an excess fails with the total. Another non-IGNORE action with an
 * excess asks for a dialog. IGNORE, or no excess, lets the flow continue. Both results hand back
 * the input list, barcode args and scan info as given.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.LimitExceedAction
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

class DocCheckPalletByLimitUseCase(
    private val verifyDocDetailQtyUseCase: DocVerifyDocDetailQtyUseCase
) : UseCase<DocCheckPalletByLimitUseCase.Result, DocCheckPalletByLimitUseCase.Params>() {
    override suspend fun run(params: Params): Either<Failure, Result> {
        val doc = params.doc
        val docInfo = params.docInfo
        val documentList = params.docDetailsList
        val barcodeArgs = params.barcodeArgs
        val scanInfo = params.scanInfo

        return try {
            // Settings are read before verification, so a failure to look them up lands in the
            // catch below.
            val settings = doc.getSettingsByType(docInfo.operationType)
            when (val limitResult = getLimitExceedPalletArts(
                doc = doc,
                docInfo = docInfo,
                scanInfo = scanInfo,
                documentList = documentList
            )) {
                is Either.Left -> limitResult.a.toLeft()
                is Either.Right -> {
                    val quantity = limitResult.b
                    // Only positive per-row excesses are added, so the total is never negative and
                    // any non-zero value means at least one row is over its limit.
                    val isExceededLimit = quantity != 0.0f
                    // Any action other than IGNORE and NOT_ALLOW falls through to the confirmation
                    // dialog.
                    if (settings.limitExceedAction != LimitExceedAction.IGNORE && isExceededLimit) {
                        if (settings.limitExceedAction == LimitExceedAction.NOT_ALLOW) {
                            // Если запрет, то сообщение о невозможности сохранения
                            Failure.FeatureFailure.Document.PalletScan.VerifyLimitExceeded(quantity).toLeft()
                        } else {
                            Result.ShowDialogCheckLimitPalletArts(
                                docDetailsList = documentList,
                                barcodeArgs = barcodeArgs,
                                scanInfo = scanInfo
                            ).toRight()
                        }
                    } else {
                        Result.ShowNextStepOrInsertPalletRows(
                            docDetailsList = documentList,
                            barcodeArgs = barcodeArgs,
                            scanInfo = scanInfo
                        ).toRight()
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception from the settings lookup or the row verification is turned into a
            // PalletScan.Error failure instead of escaping the use case.
            e.printStackTrace()
            Failure.FeatureFailure.Document.PalletScan.Error(e).toLeft()
        }
    }

    /**
     * Returns the first verification failure at once and drops the partial sum. An empty list
     * yields 0.
     */
    private suspend fun getLimitExceedPalletArts(
        doc: Doc,
        docInfo: DocInfo,
        scanInfo: ScanInfo,
        documentList: List<DocDetails>
    ): Either<Failure, Float> {
        var qty = 0.0f

        // The pack to verify is boxPack, or pack when boxPack is empty. The cell and pack checks
        // run only when those values are non-empty. Serial-number and KM checks are always off
        // here.
        documentList.forEach { documentDetail ->
            when (val verifyResult = verifyDocDetailQtyUseCase.run(
                DocVerifyDocDetailQtyUseCase.Params(
                    docDetails = documentDetail,
                    scanInfo = scanInfo,
                    template = doc.template,
                    operationType = docInfo.operationType,
                    docOutIDList = docInfo.getDocOutIdListIfParent(doc),
                    cellBarcode = documentDetail.cell.barcode,
                    tareBarcode = documentDetail.tare.barcode,
                    unitId = documentDetail.barcode.unitId,
                    pack = documentDetail.boxPack.ifEmpty { documentDetail.pack },
                    needCheckCell = documentDetail.cell.barcode.isNotEmpty(),
                    needCheckSN = false,
                    needCheckKM = false,
                    needCheckPack = documentDetail.boxPack.ifEmpty { documentDetail.pack }.isNotEmpty(),
                    collectedKit = null
                )
            )) {
                is Either.Left -> return verifyResult.a.toLeft()
                is Either.Right -> {
                    val verify = verifyResult.b
                    // For example, qty 8, selectedQty 5 and limitQty 10 give 3, which is added.
                    // With limitQty 20 the result is −7, which is skipped.
                    val exceed = getExceedValue(verify.qty, verify.selectedQty, verify.limitQty)
                    if (exceed > 0.0f) qty += exceed
                }
            }
        }

        return qty.toRight()
    }

    /**
     * Kotlin builds these BigDecimals from each float's string form. So 0.1f + 0.2f − 0.3f comes
     * out as exactly 0 rather than a tiny float remainder that would count as an excess.
     */
    private fun getExceedValue(qty: Float, selectedQty: Float, limitQty: Float): Float =
        (qty.toBigDecimal() + selectedQty.toBigDecimal()).subtract(limitQty.toBigDecimal())
            .toFloat()

    data class Params(
        val doc: Doc,
        val docInfo: DocInfo,
        val docDetailsList: List<DocDetails>,
        val barcodeArgs: BarcodeArgs?,
        val scanInfo: ScanInfo,
    )

    /**
     * Пояснения:
     * - docDetailsList - список строк задания
     * - barcodeArgs - аргументы сканирования
     * - scanInfo - информация о сканировании
     */
    sealed class Result(
        val docDetailsList: List<DocDetails>,
        val barcodeArgs: BarcodeArgs?,
        val scanInfo: ScanInfo
    ) {
        // Returned when there is an excess and the action asks for confirmation rather than a ban,
        // so the caller can let the user decide.
        class ShowDialogCheckLimitPalletArts(
            docDetailsList: List<DocDetails>,
            barcodeArgs: BarcodeArgs?,
            scanInfo: ScanInfo
        ) : Result(
            docDetailsList,
            barcodeArgs,
            scanInfo
        )

        // Returned when no row exceeds its limit or the action is IGNORE.
        class ShowNextStepOrInsertPalletRows(
            docDetailsList: List<DocDetails>,
            barcodeArgs: BarcodeArgs?,
            scanInfo: ScanInfo
        ) :
            Result(
                docDetailsList,
                barcodeArgs,
                scanInfo
            )
    }
}
