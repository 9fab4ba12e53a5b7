/*
 * Reads one page of document rows for the cell view, picking the repository query from the active
 * document filter and the operation type. run dispatches on the selected filter to one private
 * method per filter. Each method builds a settings object from the shared DocFilterDataSettings
 * helper and passes its flags, with values from Params, to the matching repository query. When the
 * operation is INSERT and the template has isUseSelectLogAsInsertTask set, the Insert variants of
 * both the settings call and the query are used instead. The repository's Either, including any
 * Failure, is returned unchanged.
 */
package com.galnodex.datamobilex.domain.interactors.docFilterData

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.DocFormAttributeNumber
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.TypeFilterCutViewInCells
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.DocFilterDataRepository

/**
 * Класс для получения строк документа с учетом активного фильтра
 */
class GetDocRowsByFilterForCellsWithArtsCutUseCase(
    private val docFilterDataRepo: DocFilterDataRepository,
    settingsManager: SettingsManager
) :
    UseCase<List<DocDetails>, GetDocRowsByFilterForCellsWithArtsCutUseCase.Params>() {

    /**
     * Built once from the SettingsManager when the use case is created and shared by every filter
     * branch, so all queries from one instance read their grouping and condition flags through the
     * same helper.
     */
    private val docFilterDataSettings = DocFilterDataSettings(settingsManager)

    /**
     * Inputs for one page request. limit and offset page through the rows and go unchanged to
     * every query. The null-allowed searchFilterValue and attributesToGroupBy become an empty
     * string and an empty list before use. typeFilterCutViewInCells defaults to CELLS and is read
     * only by the non-insert ALL_DATA branch; every other branch passes CELLS regardless.
     */
    data class Params(
        val selectedFilter: DMDocFilters,
        val currentTypeTask: OperationType,
        val template: Template,
        val docOutIdListIfParent: List<String>,
        val tableTask: String,
        val tableLog: String,
        val cell: String,
        val pack: String,
        val attributesToGroupBy: List<DocFormAttributeNumber>?,
        val filterItems: List<DocFilterItem>,
        val searchFilterValue: String?,
        val limit: Int,
        val offset: Int,
        val typeFilterCutViewInCells: TypeFilterCutViewInCells = TypeFilterCutViewInCells.CELLS
    )

    /**
     * The when covers each DMDocFilters constant shown, so adding a constant to that enum makes
     * this when fail to compile until a branch is added here.
     */
    override suspend fun run(params: Params): Either<Failure, List<DocDetails>> {
        // For example, selectedFilter = TASK with currentTypeTask = INSERT and
        // isUseSelectLogAsInsertTask = true leads to getTaskInsertSettings and
        // getRowsByFilterTaskInsert. The same call with the template flag false leads to
        // getTaskSettings and getRowsByFilterTask.
        return when (params.selectedFilter) {
            DMDocFilters.ALL_DATA -> getRowsAllData(params)
            DMDocFilters.SELECTED -> getRowsSelected(params)
            DMDocFilters.LOST_SELECT -> getRowsLostSelect(params)
            DMDocFilters.TASK -> getRowsTask(params)
            DMDocFilters.DISCREPANCY -> getRowsDiscrepancy(params)
        }
    }

    //#region Получение строк документа с учетом активного фильтра
    private fun getRowsAllData(params: Params): Either<Failure, List<DocDetails>> {

        // Both conditions must hold to take the insert path. An INSERT operation without the
        // template flag goes to the general query, as does any other operation type.
        val resp = if ((params.currentTypeTask == OperationType.INSERT)
            && (params.template.isUseSelectLogAsInsertTask)
        ) {
            // The insert settings are always built for CELLS. Only settings.cellCondition and
            // settings.isGroupBySn are read from them below.
            var settings = docFilterDataSettings.getAllDataInsertSettings(
                params.currentTypeTask,
                params.template,
                TypeFilterCutViewInCells.CELLS,
                false
            )

            // The cell filter applies only when settings.cellCondition is true, with params.cell
            // as the value. The tare condition is always off. Grouping by unit follows the
            // template's isCheckUnitTask.
            docFilterDataRepo.getRowsByFilterAllDataInsert(
                docOutIdList = params.docOutIdListIfParent,
                cellConditionToCell = Pair(settings.cellCondition, params.cell),
                tareConditionToTare = Pair(false, ""),
                isGroupBySn = settings.isGroupBySn,
                isGroupByUnitId = params.template.isCheckUnitTask,
                filterItems = params.filterItems,
                searchFilterValue = params.searchFilterValue.orEmpty(),
                limit = params.limit,
                offset = params.offset
            )
        } else {
            // This is the only settings call that forwards params.typeFilterCutViewInCells, so the
            // caller's view type can change the pack and grouping flags for ALL_DATA.
            var settings = docFilterDataSettings.getAllDataSettings(
                params.currentTypeTask,
                params.template,
                params.typeFilterCutViewInCells,
                false
            )

            // Unlike the other filters, this query gets Pair(false, "") for the cell, so
            // params.cell does not narrow ALL_DATA rows here. The pack filter is driven by
            // settings.packCondition and params.pack. Showing empty log rows follows the
            // template's isDeleteLeftTaskQty, and kits are always excluded.
            docFilterDataRepo.getRowsByFilterAllData(
                docOutIdList = params.docOutIdListIfParent,
                operationType = params.currentTypeTask,
                cellConditionToCell = Pair(false, ""),
                tareConditionToTare = Pair(false, ""),
                packConditionToPack = Pair(settings.packCondition, params.pack),
                isGroupByCell = settings.groupByCellForCutCell,
                isGroupBySn = settings.groupBySnCondition,
                isGroupByUnitId = params.template.isCheckUnitTask,
                isEmptyLogShow = params.template.isDeleteLeftTaskQty,
                isUseAttributes = params.template.additionalFormsSettings.isUseAdditionalForms,
                attributesToGroupBy = params.attributesToGroupBy.orEmpty(),
                filterItems = params.filterItems,
                searchFilterValue = params.searchFilterValue.orEmpty(),
                useMarking = params.template.markingSettings.isMarkingsDoc,
                withKits = false,
                limit = params.limit,
                offset = params.offset
            )
        }
        // The Either comes straight from whichever repository query ran. A Failure is not wrapped
        // or retried here.
        return resp
    }

    /**
     * Returns rows for the SELECTED filter.
     */
    private fun getRowsSelected(params: Params): Either<Failure, List<DocDetails>> {

        // Uses the infix and, which evaluates both operands. Both are plain property reads, so the
        // result matches &&.
        val resp = if ((params.currentTypeTask == OperationType.INSERT)
            and (params.template.isUseSelectLogAsInsertTask)
        ) {
            var settings = docFilterDataSettings.getSelectedInsertSettings(
                params.currentTypeTask,
                params.template,
                TypeFilterCutViewInCells.CELLS,
                false
            )

            // The insert query for SELECTED takes only the cell condition, search text and paging.
            // Pack, grouping, attribute and marking options are not passed.
            docFilterDataRepo.getRowsByFilterSelectedInsert(
                docOutIdList = params.docOutIdListIfParent,
                cellConditionToCell = Pair(settings.cellCondition, params.cell),
                tareConditionToTare = Pair(false, ""),
                filterItems = params.filterItems,
                searchFilterValue = params.searchFilterValue.orEmpty(),
                limit = params.limit,
                offset = params.offset
            )
        } else {
            // The settings are built for CELLS even though Params may carry a different view type.
            var settings = docFilterDataSettings.getSelectedSettings(
                params.currentTypeTask,
                params.template,
                TypeFilterCutViewInCells.CELLS,
                false
            )

            // Both a cell filter and a pack filter may apply, each switched by its own settings
            // flag. The box-pack condition is always off.
            docFilterDataRepo.getRowsByFilterSelected(
                docOutIdList = params.docOutIdListIfParent,
                operationType = params.currentTypeTask,
                cellConditionToCell = Pair(settings.cellCondition, params.cell),
                tareConditionToTare = Pair(false, ""),
                packConditionToPack = Pair(settings.packCondition, params.pack),
                useBoxPackToBoxPack = Pair(false, ""),
                isUseAttributes = params.template.additionalFormsSettings.isUseAdditionalForms,
                filterItems = params.filterItems,
                searchFilterValue = params.searchFilterValue.orEmpty(),
                limit = params.limit,
                offset = params.offset
            )
        }
        return resp
    }

    /**
     * Returns rows for the LOST_SELECT filter.
     */
    private fun getRowsLostSelect(params: Params): Either<Failure, List<DocDetails>> {
        val resp = if ((params.currentTypeTask == OperationType.INSERT)
            and (params.template.isUseSelectLogAsInsertTask)
        ) {
            // Of these settings, only cellCondition and groupByCellForCutCell are read by the
            // query below.
            var settings = docFilterDataSettings.getLostSelectInsertSettings(
                params.currentTypeTask,
                params.template,
                TypeFilterCutViewInCells.CELLS,
                false
            )

            docFilterDataRepo.getRowsByFilterLostSelectInsert(
                docOutIdList = params.docOutIdListIfParent,
                operationType = params.currentTypeTask,
                cellConditionToCell = Pair(settings.cellCondition, params.cell),
                tareConditionToTare = Pair(false, ""),
                isGroupByCell = settings.groupByCellForCutCell,
                filterItems = params.filterItems,
                searchFilterValue = params.searchFilterValue.orEmpty(),
                limit = params.limit,
                offset = params.offset
            )
        } else {
            // The settings here supply the cell condition and the cell and serial-number grouping
            // flags.
            var settings = docFilterDataSettings.getLostSelectSettings(
                params.currentTypeTask,
                params.template,
                TypeFilterCutViewInCells.CELLS,
                false
            )

            // No pack condition is passed for LOST_SELECT. A null attributesToGroupBy becomes an
            // empty list, and marking follows the template's isMarkingsDoc.
            docFilterDataRepo.getRowsByFilterLostSelected(
                docOutIdList = params.docOutIdListIfParent,
                operationType = params.currentTypeTask,
                cellConditionToCell = Pair(settings.cellCondition, params.cell),
                tareConditionToTare = Pair(false, ""),
                isGroupByCell = settings.groupByCellForCutCell,
                isGroupBySn = settings.groupBySnCondition,
                isGroupByUnitId = params.template.isCheckUnitTask,
                isUseAttributes = params.template.additionalFormsSettings.isUseAdditionalForms,
                attributesToGroupBy = params.attributesToGroupBy.orEmpty(),
                filterItems = params.filterItems,
                searchFilterValue = params.searchFilterValue.orEmpty(),
                useMarking = params.template.markingSettings.isMarkingsDoc,
                withKits = false,
                limit = params.limit,
                offset = params.offset
            )
        }
        return resp
    }

    /**
     * Returns rows for the TASK filter.
     */
    private fun getRowsTask(params: Params): Either<Failure, List<DocDetails>> {
        val resp = if ((params.currentTypeTask == OperationType.INSERT)
            and (params.template.isUseSelectLogAsInsertTask)
        ) {
            // Of these settings, only cellCondition and groupByCellForCutCell are read by the
            // query below.
            var settings = docFilterDataSettings.getTaskInsertSettings(
                params.currentTypeTask,
                params.template,
                TypeFilterCutViewInCells.CELLS,
                false
            )

            docFilterDataRepo.getRowsByFilterTaskInsert(
                docOutIdList = params.docOutIdListIfParent,
                operationType = params.currentTypeTask,
                cellConditionToCell = Pair(settings.cellCondition, params.cell),
                tareConditionToTare = Pair(false, ""),
                isGroupByCell = settings.groupByCellForCutCell,
                filterItems = params.filterItems,
                searchFilterValue = params.searchFilterValue.orEmpty(),
                limit = params.limit,
                offset = params.offset
            )
        } else {
            // Only this settings call also receives params.cell, so the TASK settings can depend
            // on the current cell as well as on the template and operation type.
            var settings = docFilterDataSettings.getTaskSettings(
                params.currentTypeTask,
                params.template,
                TypeFilterCutViewInCells.CELLS,
                false,
                params.cell
            )

            // params.cell is passed both into the settings above and here as the cell filter
            // value. The filter only applies when settings.cellCondition is true.
            docFilterDataRepo.getRowsByFilterTask(
                docOutIdList = params.docOutIdListIfParent,
                operationType = params.currentTypeTask,
                cellConditionToCell = Pair(settings.cellCondition, params.cell),
                tareConditionToTare = Pair(false, ""),
                isGroupByCell = settings.groupByCellForCutCell,
                isGroupBySn = settings.groupBySnCondition,
                isGroupByUnitId = params.template.isCheckUnitTask,
                isUseAttributes = params.template.additionalFormsSettings.isUseAdditionalForms,
                attributesToGroupBy = params.attributesToGroupBy.orEmpty(),
                filterItems = params.filterItems,
                searchFilterValue = params.searchFilterValue.orEmpty(),
                useMarking = params.template.markingSettings.isMarkingsDoc,
                withKits = false,
                limit = params.limit,
                offset = params.offset
            )
        }

        return resp
    }

    /**
     * Returns rows for the DISCREPANCY filter.
     */
    private fun getRowsDiscrepancy(params: Params): Either<Failure, List<DocDetails>> {
        val resp = if ((params.currentTypeTask == OperationType.INSERT)
            and (params.template.isUseSelectLogAsInsertTask)
        ) {
            // Of these settings, only cellCondition is read by the query below.
            var settings = docFilterDataSettings.getDiscrepancyInsertSettings(
                params.currentTypeTask,
                params.template,
                TypeFilterCutViewInCells.CELLS,
                false
            )

            docFilterDataRepo.getRowsByFilterDiscrepancyInsert(
                docOutIdList = params.docOutIdListIfParent,
                operationType = params.currentTypeTask,
                cellConditionToCell = Pair(settings.cellCondition, params.cell),
                tareConditionToTare = Pair(false, ""),
                filterItems = params.filterItems,
                searchFilterValue = params.searchFilterValue.orEmpty(),
                limit = params.limit,
                offset = params.offset
            )
        } else {
            // This call passes the template before the operation type, unlike every other settings
            // call in this class. Keep that order when editing it.
            var settings = docFilterDataSettings.getDiscrepancySettings(
                params.template,
                params.currentTypeTask,
                TypeFilterCutViewInCells.CELLS,
                false
            )

            // This settings result exposes its grouping flags as isGroupByCell and isGroupBySn,
            // not as groupByCellForCutCell and groupBySnCondition. Both the pack and cell filters
            // apply here, each switched by its own settings flag.
            docFilterDataRepo.getRowsByFilterDiscrepancy(
                docOutIdList = params.docOutIdListIfParent,
                operationType = params.currentTypeTask,
                cellConditionToCell = Pair(settings.cellCondition, params.cell),
                tareConditionToTare = Pair(false, ""),
                packConditionToPack = Pair(settings.packCondition, params.pack),
                isGroupByCell = settings.isGroupByCell,
                isGroupBySn = settings.isGroupBySn,
                isGroupByUnitId = params.template.isCheckUnitTask,
                isUseAttributes = params.template.additionalFormsSettings.isUseAdditionalForms,
                attributesToGroupBy = params.attributesToGroupBy.orEmpty(),
                filterItems = params.filterItems,
                searchFilterValue = params.searchFilterValue.orEmpty(),
                useMarking = params.template.markingSettings.isMarkingsDoc,
                withKits = false,
                limit = params.limit,
                offset = params.offset
            )
        }
        return resp
    }
    //#endregion
}
