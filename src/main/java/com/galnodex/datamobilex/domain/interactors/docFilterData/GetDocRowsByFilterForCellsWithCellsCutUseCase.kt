/*
 * Loads the cell rows shown for a document under the selected doc filter. run picks one private
 * method per DMDocFilters value, and each method then picks between an "Insert" repository query
 * and a regular one. The same test on operationType and template.isUseSelectLogAsInsertTask makes
 * that choice in every method. The methods differ in which document ids they pass: the parent id
 * list, a list holding only docOutId, or docOutId alone. Results come straight from
 * DocFilterDataRepository as Either, so its failures pass through unchanged.
 */
package com.galnodex.datamobilex.domain.interactors.docFilterData

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.common.obj.DocTaskSettings
import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocFilterDataRepository

class GetDocRowsByFilterForCellsWithCellsCutUseCase(
    private val docFilterDataRepo: DocFilterDataRepository
) : UseCase<List<Cell>, GetDocRowsByFilterForCellsWithCellsCutUseCase.Params>() {

    /**
     * The when is an expression with no else branch, so it lists all five filters; a new filter
     * value needs its own branch here before this compiles.
     */
    override suspend fun run(params: Params): Either<Failure, List<Cell>> {
        return when (params.selectedFilter) {

            DMDocFilters.ALL_DATA -> {
                //Получаю данные таблицы ШК + данные всех ячеек, но неким образом вычищаю лишние ячейки
                getCellsAllData(params)
            }

            DMDocFilters.SELECTED -> {
                //Фильтровать строки по выбранному фильтру
                getCellsSelected(params)
            }

            DMDocFilters.LOST_SELECT -> {
                //Фильтровать строки по выбранному фильтру и убрать те строки,
                //по которым есть записи в логе с удачной проверкой
                getCellsLostSelect(params)
            }

            DMDocFilters.TASK -> {
                //Убираю строки по которым есть записи в логе,
                //не важно с обычной проверкой или доп, не важно совпало или нет
                getCellsTask(params)
            }

            DMDocFilters.DISCREPANCY -> {
                //Показываю только строки, по которым в логе найдена как минимум 1 запись, не с успешной проверкой
                getCellsDiscrepancy(params)
            }
        }
    }

    /**
     * Queries all rows of the document, trimmed by filterItems and artId. The id list is adjusted
     * before the query: with cells entered after the article only the current document is queried;
     * otherwise the parent list is used, falling back to docOutId when that list is empty.
     */
    private fun getCellsAllData(params: Params): Either<Failure, List<Cell>> {
        var docOutIdListIfParent = params.docOutIdListIfParent

        if (params.taskSettings.enterCellType == EnterCellType.AFTER_ART) {
            // Replaces the parent list with a fresh list, so a parent list of three ids still
            // yields a query on docOutId alone.
            docOutIdListIfParent = mutableListOf(params.docOutId)
        } else if (docOutIdListIfParent.isEmpty()) {
            // Adds into the list object held by params, so the caller's Params also holds docOutId
            // after this call.
            docOutIdListIfParent.add(params.docOutId)
        }

        // Chooses the Insert query. SELECT, or INSERT without isUseSelectLogAsInsertTask, gives
        // false and uses the regular query. INSERT with that flag, or any other operation type,
        // gives true and uses the Insert query.
        return if (params.operationType != OperationType.SELECT && (params.operationType != OperationType.INSERT || params.template.isUseSelectLogAsInsertTask))
            // The Insert variant takes only the id list, filterItems and artId; the task settings,
            // sn, barcode and withKits are not passed on.
            docFilterDataRepo.getRowsByFilterCellsAllDataInsert(
                docOutIdListIfParent,
                params.filterItems,
                params.artId
            )
        else
            docFilterDataRepo.getRowsByFilterCellsAllData(
                docOutIdListIfParent,
                params.taskSettings.isCheckSnByTask,
                params.taskSettings.enterCellType == EnterCellType.AFTER_ART,
                params.operationType,
                params.template.isUseAllBarcodes,
                params.artId,
                params.sn,
                params.barcode,
                params.filterItems,
                params.withKits
            )
    }

    /**
     * Unlike the all-data filter, passes docOutIdListIfParent exactly as given, even when it is
     * empty or when cells are entered after the article. The Insert variant gets every argument
     * except withKits.
     */
    private fun getCellsSelected(params: Params): Either<Failure, List<Cell>> {
        return if (params.operationType != OperationType.SELECT && (params.operationType != OperationType.INSERT || params.template.isUseSelectLogAsInsertTask))
            docFilterDataRepo.getRowsByFilterCellsSelectedInsert(
                docOutIdList = params.docOutIdListIfParent,
                operationType = params.operationType,
                artId = params.artId,
                isCellAfterArt = params.taskSettings.enterCellType == EnterCellType.AFTER_ART,
                sn = params.sn,
                barcode = params.barcode,
                useSnOnTask = params.taskSettings.isCheckSnByTask,
                useAllBarcode = params.template.isUseAllBarcodes,
                filterItems = params.filterItems
            )
        else
            docFilterDataRepo.getRowsByFilterCellsSelected(
                docOutIdList = params.docOutIdListIfParent,
                operationType = params.operationType,
                sn = params.sn,
                useSnOnTask = params.taskSettings.isCheckSnByTask,
                artId = params.artId,
                isCellAfterArt = params.taskSettings.enterCellType == EnterCellType.AFTER_ART,
                barcode = params.barcode,
                useAllBarcode = params.template.isUseAllBarcodes,
                filterItems = params.filterItems,
                withKits = params.withKits
            )
    }

    /**
     * Uses the same id list and branch test as the selected filter. Only the repository methods
     * differ, and withKits again goes only to the regular query.
     */
    private fun getCellsLostSelect(params: Params): Either<Failure, List<Cell>> {
        return if (params.operationType != OperationType.SELECT && (params.operationType != OperationType.INSERT || params.template.isUseSelectLogAsInsertTask))
            docFilterDataRepo.getRowsByFilterCellsLostSelectInsert(
                docOutIdList = params.docOutIdListIfParent,
                operationType = params.operationType,
                artId = params.artId,
                sn = params.sn,
                barcode = params.barcode,
                isCellAfterArt = params.taskSettings.enterCellType == EnterCellType.AFTER_ART,
                useSnOnTask = params.taskSettings.isCheckSnByTask,
                useAllBarcode = params.template.isUseAllBarcodes,
                filterItems = params.filterItems
            )
        else
            docFilterDataRepo.getRowsByFilterCellsLostSelect(
                docOutIdList = params.docOutIdListIfParent,
                operationType = params.operationType,
                sn = params.sn,
                artId = params.artId,
                barcode = params.barcode,
                isCellAfterArt = params.taskSettings.enterCellType == EnterCellType.AFTER_ART,
                useSnOnTask = params.taskSettings.isCheckSnByTask,
                useAllBarcode = params.template.isUseAllBarcodes,
                filterItems = params.filterItems,
                withKits = params.withKits
            )
    }

    /**
     * Under AFTER_ART, queries only the current document; otherwise the parent list is used as
     * given. Unlike the all-data filter, an empty list is not filled with docOutId.
     */
    private fun getCellsTask(params: Params): Either<Failure, List<Cell>> {
        var docOutIdListIfParent = params.docOutIdListIfParent

        if (params.taskSettings.enterCellType == EnterCellType.AFTER_ART) {
            docOutIdListIfParent = mutableListOf()
            docOutIdListIfParent.add(params.docOutId)
        }

        // For the Insert case this filter returns an empty list without querying. For example,
        // INSERT with isUseSelectLogAsInsertTask set always yields Right(empty).
        if (params.operationType != OperationType.SELECT && (params.operationType != OperationType.INSERT || params.template.isUseSelectLogAsInsertTask))
            return Either.Right(listOf())
        else
            return docFilterDataRepo.getRowsByFilterCellsTask(
                docOutIdList = docOutIdListIfParent,
                operationType = params.operationType,
                artId = params.artId,
                sn = params.sn,
                barcode = params.barcode,
                isCellAfterArt = params.taskSettings.enterCellType == EnterCellType.AFTER_ART,
                useSnOnTask = params.taskSettings.isCheckSnByTask,
                useAllBarcode = params.template.isUseAllBarcodes,
                filterItems = params.filterItems,
                withKits = params.withKits
            )
    }

    /**
     * Passes the single docOutId, never the parent list, so rows of child documents are not
     * included by this filter.
     */
    private fun getCellsDiscrepancy(params: Params): Either<Failure, List<Cell>> {
        return if (params.operationType != OperationType.SELECT && (params.operationType != OperationType.INSERT || params.template.isUseSelectLogAsInsertTask))
            docFilterDataRepo.getRowsByFilterCellsDiscrepancyInsert(
                docOutId = params.docOutId,
                operationType = params.operationType,
                artId = params.artId,
                sn = params.sn,
                barcode = params.barcode,
                isCellAfterArt = params.taskSettings.enterCellType == EnterCellType.AFTER_ART,
                useSnOnTask = params.taskSettings.isCheckSnByTask,
                useAllBarcode = params.template.isUseAllBarcodes,
                filterItems = params.filterItems
            )
        else
            docFilterDataRepo.getRowsByFilterCellsDiscrepancy(
                docOutId = params.docOutId,
                operationType = params.operationType,
                artId = params.artId,
                sn = params.sn,
                barcode = params.barcode,
                isCellAfterArt = params.taskSettings.enterCellType == EnterCellType.AFTER_ART,
                useSnOnTask = params.taskSettings.isCheckSnByTask,
                useAllBarcode = params.template.isUseAllBarcodes,
                filterItems = params.filterItems,
                withKits = params.withKits
            )
    }

    /**
     * Input for run. taskSettings supplies enterCellType, where AFTER_ART narrows the document
     * ids, and isCheckSnByTask. template supplies isUseSelectLogAsInsertTask, which takes part in
     * the Insert-or-regular choice, and isUseAllBarcodes. docOutIdListIfParent is mutable, and the
     * all-data filter may add docOutId to it. artId, sn, barcode, filterItems and withKits are
     * forwarded to the repository queries.
     */
    data class Params(
        val selectedFilter: DMDocFilters,   //Обязательно
        val taskSettings: DocTaskSettings,  //Обязательно
        val docOutId: String,               //Обязательно
        val docOutIdListIfParent: MutableList<String>, //Обязательно
        val operationType: OperationType,   //Обязательно
        val tableTask: String,              //Обязательно
        val tableLog: String,                //Обязательно
        val template: Template,                 //Обязательно
        val artId: String,
        val sn: String,
        val barcode: String,
        val filterItems: List<DocFilterItem>,
        val withKits: Boolean,
    )
}
