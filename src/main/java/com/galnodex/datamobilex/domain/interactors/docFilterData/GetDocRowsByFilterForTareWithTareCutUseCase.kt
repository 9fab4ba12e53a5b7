/*
 * Fetches the tare (container) cells of an outgoing document for one of five document filters,
 * choosing both which document ids to query and which repository query to call. `run` picks a
 * private method by `Params.selectedFilter`. Each method then applies the same operation check to
 * choose between a regular repository query and its `Insert` counterpart. Every method returns the
 * repository's `Either` result unchanged, so any `Failure` comes straight from the data layer.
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

/**
 * Use case получения строк тары документа по выбранному фильтру.
 */
class GetDocRowsByFilterForTareWithTareCutUseCase(
    private val docFilterDataRepo: DocFilterDataRepository
) :
    UseCase<List<Cell>, GetDocRowsByFilterForTareWithTareCutUseCase.Params>() {

    /**
     * The `when` is used as an expression, so the compiler requires it to cover every
     * `DMDocFilters` value; these five branches are therefore the complete set. Adding a filter
     * value breaks compilation until a branch is added here.
     */
    override suspend fun run(params: Params): Either<Failure, List<Cell>> {
        return when (params.selectedFilter) {
            DMDocFilters.ALL_DATA -> {
                getTareAllData(params)
            }

            DMDocFilters.SELECTED -> {
                getTareSelected(params)
            }

            DMDocFilters.LOST_SELECT -> {
                getTareLostSelect(params)
            }

            DMDocFilters.TASK -> {
                getTareTask(params)
            }

            DMDocFilters.DISCREPANCY -> {
                getTareDiscrepancy(params)
            }
        }
    }

    /**
     * Under ALL_DATA, cell-after-article mode limits the query to the current document. Otherwise
     * the query covers the parent's document list, or the current document when that list is
     * empty.
     */
    private fun getTareAllData(
        params: Params
    ): Either<Failure, List<Cell>> {
        // Declared as `MutableList` because the non-AFTER_ART branch reuses the caller's list and
        // may append to it.
        val docIdList: MutableList<String>
        if (params.taskSettings.enterCellType == EnterCellType.AFTER_ART) {
            docIdList = mutableListOf(params.docOutId)
        } else {
            docIdList = params.docOutIdListIfParent
            // This `add` writes into `params.docOutIdListIfParent` itself, not a copy. Example:
            // docOutId "A" with an empty parent list makes the query run on ["A"], and the Params
            // list also holds "A" afterwards.
            if (docIdList.isEmpty()) docIdList.add(params.docOutId)
        }

        // `&&` binds tighter than `||`. The regular query runs for SELECT, or for INSERT when the
        // template does not use the select log as the insert task. Any other case goes to the
        // `Insert` query, including INSERT with that flag set and any other operation type.
        return if (params.operationType == OperationType.SELECT ||
            params.operationType == OperationType.INSERT && !params.template.isUseSelectLogAsInsertTask
        ) {
            docFilterDataRepo.getTareByFilterAllData(
                docOutIdList = docIdList,
                useSnOnTask = params.taskSettings.isCheckSnByTask,
                isCellAfterArt = params.taskSettings.enterCellType == EnterCellType.AFTER_ART,
                operationType = params.operationType,
                useAllBarcode = params.template.isUseAllBarcodes,
                cell = params.cell,
                artId = params.artId,
                sn = params.sn,
                barcode = params.barcode,
                filterItems = params.filterItems,
                withKits = params.withKits
            )
        } else {
            // Unlike the other `Insert` variants, this one receives only the id list and the cell;
            // the scan values, filter items and task settings are not passed.
            docFilterDataRepo.getTareByFilterAllDataInsert(docOutIdList = docIdList, cell = params.cell)
        }
    }

    /**
     * SELECTED always uses the parent document list as given, with no AFTER_ART narrowing and no
     * fallback to `docOutId`. An empty list reaches the repository as empty.
     */
    private fun getTareSelected(
        params: Params
    ): Either<Failure, List<Cell>> {
        if (params.operationType == OperationType.SELECT ||
            params.operationType == OperationType.INSERT && !params.template.isUseSelectLogAsInsertTask
        ) {
            return docFilterDataRepo.getTareByFilterSelected(
                docOutIdList = params.docOutIdListIfParent,
                operationType = params.operationType,
                sn = params.sn,
                useSnOnTask = params.taskSettings.isCheckSnByTask,
                cell = params.cell,
                artId = params.artId,
                isCellAfterArt = params.taskSettings.enterCellType == EnterCellType.AFTER_ART,
                barcode = params.barcode,
                useAllBarcode = params.template.isUseAllBarcodes,
                filterItems = params.filterItems,
                withKits = params.withKits
            )
        } else {
            // The `Insert` variant receives no `withKits` flag, so kit handling applies only to
            // the regular query.
            return docFilterDataRepo.getTareByFilterSelectedInsert(
                docOutIdList = params.docOutIdListIfParent,
                operationType = params.operationType,
                cell = params.cell,
                artId = params.artId,
                isCellAfterArt = params.taskSettings.enterCellType == EnterCellType.AFTER_ART,
                sn = params.sn,
                barcode = params.barcode,
                useSnOnTask = params.taskSettings.isCheckSnByTask,
                useAllBarcode = params.template.isUseAllBarcodes,
                filterItems = params.filterItems
            )
        }
    }

    /**
     * LOST_SELECT follows the same pattern as SELECTED. It uses the parent list unmodified, makes
     * the same operation check, and passes `withKits` only to the regular query.
     */
    private fun getTareLostSelect(
        params: Params
    ): Either<Failure, List<Cell>> {

        return if (params.operationType == OperationType.SELECT ||
            params.operationType == OperationType.INSERT && !params.template.isUseSelectLogAsInsertTask
        ) {
            docFilterDataRepo.getTareByFilterLostSelect(
                docOutIdList = params.docOutIdListIfParent,
                operationType = params.operationType,
                cell = params.cell,
                sn = params.sn,
                artId = params.artId,
                barcode = params.barcode,
                isCellAfterArt = params.taskSettings.enterCellType == EnterCellType.AFTER_ART,
                useSnOnTask = params.taskSettings.isCheckSnByTask,
                useAllBarcode = params.template.isUseAllBarcodes,
                filterItems = params.filterItems,
                withKits = params.withKits
            )
        } else {
            // Receives the same arguments as the regular query except `withKits`.
            docFilterDataRepo.getTareByFilterLostSelectInsert(
                docOutIdList = params.docOutIdListIfParent,
                operationType = params.operationType,
                cell = params.cell,
                artId = params.artId,
                sn = params.sn,
                barcode = params.barcode,
                isCellAfterArt = params.taskSettings.enterCellType == EnterCellType.AFTER_ART,
                useSnOnTask = params.taskSettings.isCheckSnByTask,
                useAllBarcode = params.template.isUseAllBarcodes,
                filterItems = params.filterItems
            )
        }
    }


    /**
     * TASK narrows to the current document in AFTER_ART mode, like ALL_DATA. Unlike ALL_DATA, it
     * does not fall back to `docOutId` when the parent list is empty.
     */
    private fun getTareTask(
        params: Params
    ): Either<Failure, List<Cell>> {
        // The AFTER_ART branch builds a fresh one-element list, so the caller's
        // `docOutIdListIfParent` is left untouched here. The other branch passes that list by
        // reference.
        val docIdList =
            if (params.taskSettings.enterCellType == EnterCellType.AFTER_ART) {
                val list = mutableListOf<String>()
                list.add(params.docOutId)
                list
            } else params.docOutIdListIfParent

        // Uses the same operation-type split as the other filters. The same `docIdList` goes to
        // both queries, so both see the AFTER_ART narrowing.
        return if (params.operationType == OperationType.SELECT ||
            params.operationType == OperationType.INSERT && !params.template.isUseSelectLogAsInsertTask
        ) {
            docFilterDataRepo.getTareByFilterTask(
                docOutIdList = docIdList,
                operationType = params.operationType,
                cell = params.cell,
                artId = params.artId,
                sn = params.sn,
                barcode = params.barcode,
                isCellAfterArt = params.taskSettings.enterCellType == EnterCellType.AFTER_ART,
                useSnOnTask = params.taskSettings.isCheckSnByTask,
                useAllBarcode = params.template.isUseAllBarcodes,
                filterItems = params.filterItems,
                withKits = params.withKits
            )
        } else {
            docFilterDataRepo.getTareByFilterTaskInsert(
                docOutIdList = docIdList,
                operationType = params.operationType,
                cell = params.cell,
                artId = params.artId,
                sn = params.sn,
                barcode = params.barcode,
                isCellAfterArt = params.taskSettings.enterCellType == EnterCellType.AFTER_ART,
                useSnOnTask = params.taskSettings.isCheckSnByTask,
                useAllBarcode = params.template.isUseAllBarcodes,
                filterItems = params.filterItems
            )
        }
    }

    /**
     * DISCREPANCY is the only filter that queries by a single `docOutId` instead of a list.
     * `docOutIdListIfParent` and `enterCellType` therefore do not affect which documents are read,
     * although `isCellAfterArt` is still passed as a flag.
     */
    private fun getTareDiscrepancy(
        params: Params
    ): Either<Failure, List<Cell>> {
        return if (params.operationType == OperationType.SELECT ||
            params.operationType == OperationType.INSERT && !params.template.isUseSelectLogAsInsertTask
        ) {
            // `withKits` is forwarded only on this regular path.
            docFilterDataRepo.getTareByFilterDiscrepancy(
                docOutId = params.docOutId,
                operationType = params.operationType,
                cell = params.cell,
                artId = params.artId,
                sn = params.sn,
                barcode = params.barcode,
                isCellAfterArt = params.taskSettings.enterCellType == EnterCellType.AFTER_ART,
                useSnOnTask = params.taskSettings.isCheckSnByTask,
                useAllBarcode = params.template.isUseAllBarcodes,
                filterItems = params.filterItems,
                withKits = params.withKits
            )
        } else {
            // Receives the same arguments as the regular discrepancy query except `withKits`.
            docFilterDataRepo.getTareByFilterDiscrepancyInsert(
                docOutId = params.docOutId,
                operationType = params.operationType,
                cell = params.cell,
                artId = params.artId,
                sn = params.sn,
                barcode = params.barcode,
                isCellAfterArt = params.taskSettings.enterCellType == EnterCellType.AFTER_ART,
                useSnOnTask = params.taskSettings.isCheckSnByTask,
                useAllBarcode = params.template.isUseAllBarcodes,
                filterItems = params.filterItems
            )
        }
    }

    /**
     * Input for one lookup. `cell`, `artId`, `sn` and `barcode` describe the current scan, and
     * `filterItems` holds the extra filter criteria. Both are forwarded to every repository query
     * in this class except the ALL_DATA insert query. `docOutIdListIfParent` is mutable and may be
     * appended to by the ALL_DATA path, so a Params instance reused after that call can carry the
     * added id.
     */
    data class Params(
        val selectedFilter: DMDocFilters,
        val taskSettings: DocTaskSettings,
        val docOutId: String,
        val docOutIdListIfParent: MutableList<String>,
        val operationType: OperationType,
        val tableTask: String,
        val tableLog: String,
        val template: Template,
        val cell: Cell,
        val artId: String,
        val sn: String,
        val barcode: String,
        val filterItems: List<DocFilterItem>,
        val withKits: Boolean,
    )
}
