/*
 * Reconciles a scanned marked item's task and selected quantities against the task rows of the
 * listed documents, writing them onto the same DocDetails it returns. It only acts for marking
 * documents with a positive task quantity and a full code. It then looks quantities up by full
 * code, then with an empty third code argument, or by barcode. A failure in any of these lookups
 * ends the run with that Left.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocDetailsRepository

class DocVerifyDocDetailQtyForKmUseCase(
    private val docDetailsRepository: DocDetailsRepository
) : UseCase<DocDetails, DocVerifyDocDetailQtyForKmUseCase.Params>() {

    data class Params(
        val docDetails: DocDetails,
        val template: Template,
        val docOutIDList: List<String>
    )

    override suspend fun run(params: Params): Either<Failure, DocDetails> {
        val docDetails = params.docDetails
        val template = params.template
        val docOutIDList = params.docOutIDList
        val useEgais = template.isUseEgais
        /**
         * Article key for the quantity lookups: the EGAIS article id when EGAIS is on and the item
         * is not beer, otherwise the article id, or an empty string if there is none.
         */
        val docDetailArt = when {
            useEgais && !docDetails.isBeer() -> docDetails.egaisArt.id
            else -> docDetails.art?.id ?: ""
        }
        /**
         * Runs only if the else-if below reaches it. A failed count counts as no non-empty barcode
         * rows, so this check never ends the run with a Left.
         */
        val taskContainsNonEmptyBc = lazy {
            when (val either = docDetailsRepository.getCountOfNonEmptyBarcodeTaskRowsEither(docDetails.art?.id ?: "", docOutIDList)) {
                is Either.Left -> false
                is Either.Right -> either.b > 0
            }
        }

        /**
         * Items outside marking documents, with taskQty 0 or below, or with a blank full code skip
         * every lookup and are returned unchanged.
         */
        if (template.markingSettings.isMarkingsDoc && docDetails.taskQty > 0F && docDetails.kiz.fullBarcode.isNotBlank()) {
            val taskContainsAnyKiz =
                docDetailsRepository.checkTaskContainsAnyKizEither(docOutIDList, docDetails.art?.id ?: "")
                    .let {
                        when (it) {
                            is Either.Left -> return it.a.toLeft()
                            is Either.Right -> it.b
                        }
                    }
            // When the task holds codes for the article, the first lookup passes the full code as
            // both code arguments with the final flag false.
            if (taskContainsAnyKiz) {
                var verifyQtInDocResult =
                    docDetailsRepository.verifyQtyInDocByPDFEither(
                        docDetailArt,
                        docDetails.kiz.fullBarcode,
                        docDetails.kiz.fullBarcode,
                        docOutIDList, false
                    ).let {
                        when (it) {
                            is Either.Left -> return it.a.toLeft()
                            is Either.Right -> it.b
                        }
                    }

                // A task of 0 from that lookup triggers a second lookup with an empty third
                // argument and the flag true, which the comment below calls a search by gtin
                // without serial number.
                if (verifyQtInDocResult.task == 0F) {
                    // Поиск по gtin без серийного номера
                    verifyQtInDocResult = docDetailsRepository.verifyQtyInDocByPDFEither(
                        docDetailArt,
                        docDetails.kiz.fullBarcode,
                        "",
                        docOutIDList, true
                    )
                        .let {
                            when (it) {
                                is Either.Left -> return it.a.toLeft()
                                is Either.Right -> it.b
                            }
                        }
                    // If both lookups return task 0, both quantities become 0, whatever the item
                    // held before.
                    if (verifyQtInDocResult.task == 0F) {
                        // поиск не удался
                        docDetails.selectedQty = 0F
                        docDetails.taskQty = 0F
                    } else {
                        // нужно получить кол-во найденной строки и обновить его
                        docDetails.selectedQty = verifyQtInDocResult.fact
                        docDetails.taskQty = verifyQtInDocResult.task
                    }
                } else {
                    docDetails.selectedQty = verifyQtInDocResult.fact
                    docDetails.taskQty = verifyQtInDocResult.task
                }
            } else if (!template.isUseAllBarcodes && taskContainsNonEmptyBc.value) { // артикул в задании, но не соответствует кизу
                // ищем ШК артикула в документе
                val gtinOrBc = docDetails.kiz.gtin.ifEmpty { docDetails.barcode.barcode }
                // Reached when the task has no codes for the article, the template does not use
                // all barcodes and the task has rows with non-empty barcodes. The code's GTIN is
                // used if present, otherwise the item's barcode.
                val verifyQtInDocResult =
                    docDetailsRepository.verifyQtyInDocByBarcodeEither(
                        docDetailArt,
                        gtinOrBc,
                        docOutIDList
                    ).let { either ->
                        when (either) {
                            is Either.Left -> return either.a.toLeft()
                            is Either.Right -> either.b
                        }
                    }
                docDetails.selectedQty = verifyQtInDocResult.fact
                docDetails.taskQty = verifyQtInDocResult.task
            } else {
                // In the remaining case no quantities are looked up. The current task quantity is
                // kept as the amount needed to complete the row.
                docDetails.taskQtyToCompleteRow = docDetails.taskQty
            }
        }
        return docDetails.toRight()
    }
}
