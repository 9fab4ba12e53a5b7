/*
 * Works out what is still left to scan before a document counts as complete, as lists of
 * LeftToCompleteTask where any non-zero qty means work remains. run first checks document and
 * template flags and may answer with a single 1.0 marker without querying the repository.
 * Otherwise it finds the additional-form attributes to group by, asks DocDetailsRepository for
 * outstanding quantities, then for outstanding place quantities if requested, and joins both lists
 * into Result.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.DocFormAttributeNumber
import com.galnodex.datamobilex.common.enums.DocFormEnterMode
import com.galnodex.datamobilex.common.enums.DocUseKitMode
import com.galnodex.datamobilex.common.enums.OperationTypeCheck
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.LeftToCompleteTask
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.interactors.doc.docForms.GetDocFormsUseCase

class DocNeedScanQtyToCompleteUseCase(
    private val docDetailsRepository: DocDetailsRepository,
    private val getDocFormsUseCase: GetDocFormsUseCase
) : UseCase<DocNeedScanQtyToCompleteUseCase.Result, DocNeedScanQtyToCompleteUseCase.Params>() {

    /**
     * Setting isCheckPlaceQty to false skips the place check and leaves placeQtyToCompleteItems
     * empty.
     */
    data class Params(val doc: Doc, val isCheckPlaceQty: Boolean = true)

    data class Result(val qtyToCompleteItems: List<LeftToCompleteTask>,
                      val placeQtyToCompleteItems: List<LeftToCompleteTask>) {
        /**
         * Wraps one marker task as the only quantity item, which run uses for its early answers.
         */
        constructor(item: LeftToCompleteTask) : this(listOf(item), emptyList())

        fun isEmpty(): Boolean {
            // An empty list and a list holding only 0.0 quantities both count as nothing left; for
            // example [0.0, 0.0] with [] gives true, while a single 1.0 item in either list gives
            // false.
            return (if (qtyToCompleteItems.isNotEmpty())
                !qtyToCompleteItems.any { it.qty != 0.0 } else true) &&
                    (if (placeQtyToCompleteItems.isNotEmpty())
                        !placeQtyToCompleteItems.any { it.qty != 0.0 } else true)
        }
    }

    override suspend fun run(params: Params): Either<Failure, Result> {
        val doc = params.doc
        val template = doc.template

        // Проверяем общее условие
        if (!doc.hasTaskSelect && !doc.hasTaskInsert) {
            if (!template.isUseSelectLogAsInsertTask)
                // A qty of 1.0 makes Result.isEmpty false, so the document reads as not complete.
                return Result(LeftToCompleteTask(1.0, null)).toRight()
            if (!doc.hasTaskInsertOnSelect)
                // The INSERT_BY_SELECT operation type sets this case apart from the plain 1.0
                // marker above.
                return Result(LeftToCompleteTask(
                    qty = 1.0,
                    operationTypeCheck = OperationTypeCheck.INSERT_BY_SELECT
                )).toRight()
        }

        // Если вообще не используется ни выбор ни перемещение для таск то проверка не нужна
        if (!(template.selectSettings.isUseOperation) &&
            !(template.insertSettings.isUseOperation)) {
            return Result(LeftToCompleteTask(1.0, null)).toRight()
        }

        // Получаем список дополнительных форм если используются
        val docFormAttributes = getDocFormAttributesToGroupByIfNeed(doc).flatMap { byAttribute ->
            docDetailsRepository
                .isDocCorrectQtyEither(
                    doc.outID, // Doc out id
                    template.isUseAllBarcodes, // Is use all barcode in task
                    template.isUseSelectLogAsInsertTask, // Is use select units as placement items
                    template.selectSettings.isUseOperation, // Use select operation in template
                    template.insertSettings.isUseOperation, // Use insert operation in template
                    template.selectSettings.isCheckCellByTask, // Is use cell in task select
                    template.insertSettings.isCheckCellByTask, // Is use cell in task insert
                    doc.hasTaskSelect, doc.hasTaskInsert, byAttribute, // Doc options
                    (template.selectSettings.useKitMode == DocUseKitMode.ENABLED),
                    (template.insertSettings.useKitMode == DocUseKitMode.ENABLED)
                )
        }.flatMap { qtyToCompleteItems ->
            getPlaceQtyCorrect(params).flatMap { placeQtyToCompleteItems ->
                Result(qtyToCompleteItems, placeQtyToCompleteItems).toRight()
            }
        }
        // byAttribute is null when additional forms are off, and place quantities are fetched only
        // after the quantity list has been obtained.
        return docFormAttributes
    }

    private fun getPlaceQtyCorrect(
        params: Params
    ): Either<Failure, List<LeftToCompleteTask>> {
        val doc = params.doc
        val template = doc.template
        // Unlike the main quantity check, this call passes no select-log or kit-mode settings.
        return if (params.isCheckPlaceQty) {
            docDetailsRepository.isPlaceQtyCorrectEither(
                docOutId = doc.outID,
                useAllBarcode = template.isUseAllBarcodes,
                useSelect = template.selectSettings.isUseOperation,
                useInsert = template.insertSettings.isUseOperation,
                useCellOnTaskSelect = template.selectSettings.isCheckCellByTask,
                useCellOnTaskInsert =template.insertSettings.isCheckCellByTask,
                hasTaskSelect = doc.hasTaskSelect,
                hasTaskInsert = doc.hasTaskInsert
            )
        } else {
            listOf<LeftToCompleteTask>().toRight() // Return empty list in no need to check
        }
    }

    /**
     * Returns null rather than an empty list when additional forms are disabled, so the two cases
     * reach the repository as different values.
     */
    private suspend fun getDocFormAttributesToGroupByIfNeed(doc: Doc): Either<Failure, List<DocFormAttributeNumber>?> {
        if (!doc.template.additionalFormsSettings.isUseAdditionalForms) return null.toRight()
        // Only forms in DEFAULT mode, or in AUTOMATICALLY mode with isCheckByTask set, are kept;
        // each kept form needs an attributeNum, because a null one throws at the !! below.
        return getDocFormsUseCase.run(GetDocFormsUseCase.Params(doc.outID, doc.template.id))
            .flatMap { docForms ->
                docForms.rowForms.values
                    .filter {
                        // Если режим ввода не в авто то проверку нужно выполнить
                        if (it.enterMode == DocFormEnterMode.DEFAULT) return@filter true
                        // Если режим ввода в авто и режим указан что проверка выполняется по задаче то тоже проверку выполняем
                        else if (it.enterMode == DocFormEnterMode.AUTOMATICALLY && it.isCheckByTask) return@filter true
                        // В остальных случаях проверку не выполняем
                        return@filter false
                    }
                    .map { it.attributeNum!! }
                    .toRight()
            }
    }
}
