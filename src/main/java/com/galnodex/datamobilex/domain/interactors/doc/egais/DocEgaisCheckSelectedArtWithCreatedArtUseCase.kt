/*
 * Applies a scanned article to the current document line and, when allowed, to every line of a
 * pallet. run copies the scanned fields into the current line through completeDocDetails. If the
 * pallet is non-empty, the template requires EGAIS comparison and no pallet line is compared yet,
 * each pallet line gets the same fields plus the operation type and EGAIS article, and the pallet
 * is passed to DocProcessScopeOfSelectedArtsUseCase. All changes are made in place on the passed
 * objects.
 */
package com.galnodex.datamobilex.domain.interactors.doc.egais

import com.galnodex.datamobilex.common.enums.ComparedType
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.doc.DocProcessScopeOfSelectedArtsUseCase

class DocEgaisCheckSelectedArtWithCreatedArtUseCase(private val docProcessScopeOfSelectedArtsUseCase: DocProcessScopeOfSelectedArtsUseCase) :
    UseCase<DocDetails, DocEgaisCheckSelectedArtWithCreatedArtUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, DocDetails> {
        val palletArts = params.palletArts

        val currentDocDetails = params.currentDocDetails

        val gettingArt = params.gettingArt

        val doc = params.doc

        val docInfo = params.docInfo

        // Without a current line nothing is changed and the scanned line itself is returned.
        currentDocDetails?.let { currentDocDetails ->

            // Заполняем текущую строку данными полученного артикула.
            completeDocDetails(
                docDetailsToComplete = currentDocDetails, gettingArt = gettingArt
            )

            // Если все строки паллеты не сравнены с ЕГАИС и шаблон требует сверки,
            // обрабатываем строки паллеты целиком.
            if (palletArts != null && palletArts.isNotEmpty()) {
                // A single pallet line with any other comparison state blocks processing of the
                // whole pallet.
                val isAllPalletArtsNotCompared =
                    palletArts.all { it.egaisArt.compared == ComparedType.NOT_COMPARED }

                if (doc.template.isEgaisCompare && isAllPalletArtsNotCompared) {
                    // Обновлем строки паллеты операцией текущего документа
                    // и привязываем информацию о ЕГАИС
                    palletArts.forEach { docDetails ->
                        completeDocDetails(
                            docDetailsToComplete = docDetails, gettingArt = gettingArt
                        )
                        // The pallet line's own operation type is replaced by the document's
                        // operation type.
                        docDetails.operationType = docInfo.operationType
                        // Всем строкам паллеты назначается артикул ЕГАИС текущей строки.
                        docDetails.egaisArt = currentDocDetails.egaisArt
                    }

                    // Собираем область и обрабатываем её.
                    val processScopeOfSelectedArtsParams =
                        DocProcessScopeOfSelectedArtsUseCase.Params(
                            doc = doc,
                            docInfo = docInfo,
                            docDetailsList = palletArts,
                            isRfid = false,
                            scanInfo = params.scanInfo
                        )

                    // A failure is returned as Left, but edits already made to the current line
                    // and pallet lines stay in place.
                    val processScopeResult =
                        docProcessScopeOfSelectedArtsUseCase.run(processScopeOfSelectedArtsParams)

                    when (processScopeResult) {
                        is Either.Left -> return Either.Left(processScopeResult.a)
                        is Either.Right -> Unit
                    }
                }
            }
        }

        // Returns the updated current line, or gettingArt when there is none.
        return Either.Right(currentDocDetails ?: gettingArt)
    }

    /**
     * Заполняет параметры строки документа [docDetailsToComplete] из [gettingArt].
     */
    private fun completeDocDetails(
        docDetailsToComplete: DocDetails, gettingArt: DocDetails
    ) {
        // Barcode, article, cell, DataMatrix and bottling date are always overwritten, even when
        // the scanned values are null or empty.
        docDetailsToComplete.barcode = gettingArt.barcode
        docDetailsToComplete.art = gettingArt.art
        docDetailsToComplete.cell = gettingArt.cell
        docDetailsToComplete.dataMatrixBarcode = gettingArt.dataMatrixBarcode
        docDetailsToComplete.dateBottling = gettingArt.dateBottling
        // Zero counts as "not set": a scanned taskQty of 0 keeps the existing value, while 5
        // replaces it.
        if (gettingArt.taskQty != 0f) {
            docDetailsToComplete.taskQty = gettingArt.taskQty
        }
        // The same zero rule applies to limitQty.
        if (gettingArt.limitQty != 0f) {
            docDetailsToComplete.limitQty = gettingArt.limitQty
        }
    }

    /**
     * palletArts may be null or empty; in either case only the current line is updated.
     */
    data class Params(
        val gettingArt: DocDetails,
        val currentDocDetails: DocDetails?,
        val palletArts: List<DocDetails>?,
        val doc: Doc,
        val docInfo: DocInfo,
        val barcodeArgs: BarcodeArgs?,
        val scanInfo: ScanInfo
    )
}
