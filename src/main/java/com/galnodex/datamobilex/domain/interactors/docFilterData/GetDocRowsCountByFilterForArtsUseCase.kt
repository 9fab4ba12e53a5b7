/*
 * Counts the article rows that a document screen would show under one document filter, and returns
 * the number as Either<Failure, Int>. A request arrives as Params through run and goes to
 * getRowsCount. Insert tasks that use the selection log as their task are sent to one all-data
 * insert count, except under SELECTED; every other request is dispatched on the filter. Each
 * filter method gets the cell, tare, pack and grouping conditions for the ARTS cut from
 * DocFilterDataSettings and pairs each condition with the matching value from Params. It then
 * calls one DocFilterDataRepository count query, chosen by the insert flags, by whether a kit is
 * given and by whether that kit is marking.
 */
package com.galnodex.datamobilex.domain.interactors.docFilterData

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.DocFormAttributeNumber
import com.galnodex.datamobilex.common.enums.DocUseKitMode
import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.enums.GroupCellType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.TypeFilterCutViewInCells
import com.galnodex.datamobilex.common.enums.UseCell
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.common.obj.DocTaskSettings
import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.DocFilterDataRepository
import com.galnodex.datamobilex.domain.entities.DocCollectedKit

/**
 * The UseCase base receives the result type Int; the repository queries return Either<Failure,
 * Int>. SettingsManager is used only to build the settings helper below and is not stored as a
 * property.
 */
class GetDocRowsCountByFilterForArtsUseCase constructor(
        private val docFilterDataRepo: DocFilterDataRepository,
        settingsManager: SettingsManager
) : UseCase<Int, GetDocRowsCountByFilterForArtsUseCase.Params>() {

    /**
     * Built once for each use-case instance and shared by every filter method. It supplies only
     * the conditions; the cell, tare and pack values paired with them always come from Params.
     */
    private val docFilterDataSettings = DocFilterDataSettings(settingsManager)

    /**
     * run is suspend, but getRowsCount and the repository calls under it are ordinary calls, so
     * the whole count is computed inline inside run.
     */
    override suspend fun run(params: Params) = getRowsCount(params)

    /**
     * The cell, tare and pack values are paired with the matching conditions from the settings
     * helper, while packByTask is passed to the queries on its own. A null attributesToGroupBy
     * becomes an empty list, and a null searchFilterValue becomes an empty string, before they
     * reach the repository. A null kit selects the queries that take no kit. docOutIdListIfParent
     * is passed as docOutIdList to every query.
     */
    data class Params(
        val filter: DMDocFilters,
        val currentTypeTask: OperationType,
        val template: Template,
        val taskSettings: DocTaskSettings,
        val docOutIdListIfParent: List<String>,
        val cell: String,
        val tare: String,
        val pack: String,
        val packByTask: String,
        val attributesToGroupBy: List<DocFormAttributeNumber>?,
        val filterItems: List<DocFilterItem>,
        val searchFilterValue: String?,
        val kit: DocCollectedKit?
    )

    /**
     * Example: with currentTypeTask INSERT, isUseSelectLogAsInsertTask true and filter TASK, all
     * three tests hold, so the all-data insert count is used. With the same flags and filter
     * SELECTED, the third test fails and the call goes to getByFilters, which reaches the insert
     * branch of getRowsSelected. Any operation type other than INSERT always goes to getByFilters.
     */
    private fun getRowsCount(params: Params) =
        if (params.currentTypeTask == OperationType.INSERT && params.template.isUseSelectLogAsInsertTask && params.filter != DMDocFilters.SELECTED)
            /**
             * The query chosen here does not read params.filter. ALL_DATA, LOST_SELECT, TASK and
             * DISCREPANCY therefore all give the same count in this mode.
             */
            getArtsWhenUseSelectLogAsInsertTask(params)
        else
            getByFilters(params)

    /**
     * Here useCellFilter needs only a cell mode other than NONE and cell entry before the article
     * (BEFORE_ART or BEFORE_ART_ALWAYS). The group cell type is not checked.
     */
    private fun getArtsWhenUseSelectLogAsInsertTask(params: Params): Either<Failure, Int> {
        // The operation type is passed as the constant INSERT. This equals params.currentTypeTask,
        // because getRowsCount checked that before calling this method.
        val settings = docFilterDataSettings.getAllDataInsertSettings(
            OperationType.INSERT,
            params.template,
            TypeFilterCutViewInCells.ARTS,
            useCellFilter = params.taskSettings.useCellMode != UseCell.NONE
                    && listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS).contains(params.taskSettings.enterCellType),
        )

        // No operation type, pack condition or packByTask goes to this query. Grouping by serial
        // number comes from the settings, and grouping by unit id comes from the template's
        // isCheckUnitTask flag.
        return docFilterDataRepo.getRowsCountByFilterAllDataInsert(
            docOutIdList = params.docOutIdListIfParent,
            cellConditionToCell = settings.cellCondition to params.cell,
            tareConditionToTare = settings.tareCondition to params.tare,
            isGroupBySn = settings.isGroupBySn,
            isGroupByUnitId = params.template.isCheckUnitTask,
            filterItems = params.filterItems,
            searchFilterValue = params.searchFilterValue.orEmpty(),
        )
    }

    /**
     * The when is used as an expression with no else branch, so it must cover every DMDocFilters
     * constant. A newly added constant will not compile until it gets a branch here.
     */
    private fun getByFilters(params: Params) = when (params.filter) {
        DMDocFilters.ALL_DATA   -> getRowsAllData(params)
        DMDocFilters.SELECTED   -> getRowsSelected(params)
        DMDocFilters.LOST_SELECT -> getRowsLostSelect(params)
        DMDocFilters.TASK       -> getRowsTask(params)
        DMDocFilters.DISCREPANCY -> getRowsDiscrepancy(params)
    }

    /**
     * Строки по всем строкам.
     */
    private fun getRowsAllData(params: Params) =
        if (params.currentTypeTask == OperationType.INSERT && params.template.isUseSelectLogAsInsertTask) {
            // Uses the same settings call and repository query as
            // getArtsWhenUseSelectLogAsInsertTask, with the same useCellFilter rule. Keep the two
            // in step, or the all-data counts will differ between the two paths.
            val settings = docFilterDataSettings.getAllDataInsertSettings(
                OperationType.INSERT,
                params.template,
                TypeFilterCutViewInCells.ARTS,
                useCellFilter =
                params.taskSettings.useCellMode != UseCell.NONE
                        && listOf(
                    EnterCellType.BEFORE_ART,
                    EnterCellType.BEFORE_ART_ALWAYS
                ).contains(params.taskSettings.enterCellType),
            )

            docFilterDataRepo.getRowsCountByFilterAllDataInsert(
                docOutIdList = params.docOutIdListIfParent,
                cellConditionToCell = settings.cellCondition to params.cell,
                tareConditionToTare = settings.tareCondition to params.tare,
                isGroupBySn = settings.isGroupBySn,
                isGroupByUnitId = params.template.isCheckUnitTask,
                filterItems = params.filterItems,
                searchFilterValue = params.searchFilterValue.orEmpty(),
            )
        } else {
            // Unlike the insert branch, useCellFilter here also requires groupCellType GROUP.
            // Example: with cell mode not NONE, entry BEFORE_ART and any group cell type other
            // than GROUP, the filter is false here but would be true in getRowsSelected.
            val settings = docFilterDataSettings.getAllDataSettings(
                params.currentTypeTask,
                params.template,
                TypeFilterCutViewInCells.ARTS,
                useCellFilter =
                params.taskSettings.useCellMode != UseCell.NONE
                        && listOf(
                    EnterCellType.BEFORE_ART,
                    EnterCellType.BEFORE_ART_ALWAYS
                ).contains(params.taskSettings.enterCellType)
                        && params.taskSettings.groupCellType == GroupCellType.GROUP,
            )

            // kit is a val of Params, so after this null check it is smart-cast to non-null inside
            // the block. When kit is null, the count comes from getRowsCountByFilterAllData, which
            // also takes the pack condition, packByTask, isEmptyLogShow from isDeleteLeftTaskQty,
            // the marking flag, and withKits (true only when useKitMode is ENABLED).
            if (params.kit != null) {
                // A marking kit is counted by its barcode as well as its article id. A null
                // barcodeFull is sent as an empty string.
                if (params.kit.isMarking) {
                    // With a kit, the all-data filter calls the same kit query as the task filter.
                    // No pack condition, packByTask, marking flag or withKits is passed.
                    // qtyIfTaskNull is taken from the kit itself.
                    docFilterDataRepo.getRowsCountInMarkingKitByFilterTask(
                        docOutIdList = params.docOutIdListIfParent,
                        kitArtId = params.kit.artId,
                        kitBarcodeFull = params.kit.barcodeFull.orEmpty(),
                        operationType = params.currentTypeTask,
                        cellConditionToCell = settings.cellCondition to params.cell,
                        tareConditionToTare = settings.tareCondition to params.tare,
                        isGroupByCell = settings.groupByCellForCutCell,
                        isGroupBySn = settings.groupBySnCondition,
                        isGroupByUnitId = params.template.isCheckUnitTask,
                        isUseAttributes = params.template.additionalFormsSettings.isUseAdditionalForms,
                        attributesToGroupBy = params.attributesToGroupBy.orEmpty(),
                        filterItems = params.filterItems,
                        searchFilterValue = params.searchFilterValue.orEmpty(),
                        qtyIfTaskNull = params.kit.qtyIfTaskNull
                    )
                } else {
                    // Same arguments as the marking-kit call above, without the barcode.
                    docFilterDataRepo.getRowsCountInKitByFilterTask(
                        docOutIdList = params.docOutIdListIfParent,
                        kitArtId = params.kit.artId,
                        operationType = params.currentTypeTask,
                        cellConditionToCell = settings.cellCondition to params.cell,
                        tareConditionToTare = settings.tareCondition to params.tare,
                        isGroupByCell = settings.groupByCellForCutCell,
                        isGroupBySn = settings.groupBySnCondition,
                        isGroupByUnitId = params.template.isCheckUnitTask,
                        isUseAttributes = params.template.additionalFormsSettings.isUseAdditionalForms,
                        attributesToGroupBy = params.attributesToGroupBy.orEmpty(),
                        filterItems = params.filterItems,
                        searchFilterValue = params.searchFilterValue.orEmpty(),
                        qtyIfTaskNull = params.kit.qtyIfTaskNull
                    )
                }
            } else docFilterDataRepo.getRowsCountByFilterAllData(
                params.docOutIdListIfParent,
                operationType = params.currentTypeTask,
                cellConditionToCell = settings.cellCondition to params.cell,
                tareConditionToTare = settings.tareCondition to params.tare,
                packConditionToPack = settings.packCondition to params.pack,
                isGroupByCell = settings.groupByCellForCutCell,
                isGroupBySn = settings.groupBySnCondition,
                isGroupByUnitId = params.template.isCheckUnitTask,
                isEmptyLogShow = params.template.isDeleteLeftTaskQty,
                packByTask = params.packByTask,
                isUseAttributes = params.template.additionalFormsSettings.isUseAdditionalForms,
                attributesToGroupBy = params.attributesToGroupBy.orEmpty(),
                filterItems = params.filterItems,
                searchFilterValue = params.searchFilterValue.orEmpty(),
                useMarking = params.template.markingSettings.isMarkingsDoc,
                withKits = params.taskSettings.useKitMode == DocUseKitMode.ENABLED
            )
        }

    /**
     * Строки по выбранным строкам.
     */
    private fun getRowsSelected(params: Params) =
        if (params.currentTypeTask == OperationType.INSERT && params.template.isUseSelectLogAsInsertTask) {
            // In this branch the filter is SELECTED with an insert task that uses the selection
            // log. It is the one filter that getRowsCount sends here instead of to the all-data
            // insert count.
            val settings = docFilterDataSettings.getSelectedInsertSettings(
                operationType = OperationType.INSERT,
                template = params.template,
                typeCut = TypeFilterCutViewInCells.ARTS,
                useCellFilter = params.taskSettings.useCellMode != UseCell.NONE &&
                        listOf(
                            EnterCellType.BEFORE_ART,
                            EnterCellType.BEFORE_ART_ALWAYS
                        ).contains(params.taskSettings.enterCellType),
            )

            // This query takes only the document ids, the cell and tare pairs, the filter items
            // and the search text. It gets no operation type, pack condition or grouping flags.
            docFilterDataRepo.getRowsCountByFilterSelectedInsert(
                docOutIdList = params.docOutIdListIfParent,
                cellConditionToCell = settings.cellCondition to params.cell,
                tareConditionToTare = settings.tareCondition to params.tare,
                filterItems = params.filterItems,
                searchFilterValue = params.searchFilterValue.orEmpty()
            )
        } else {
            // The settings result supplies cell, tare and pack conditions, and each is paired with
            // its value from Params. This filter passes no grouping flags to the queries below.
            val settings = docFilterDataSettings.getSelectedSettings(
                operationType = params.currentTypeTask,
                template = params.template,
                typeCut = TypeFilterCutViewInCells.ARTS,
                useCellFilter = params.taskSettings.useCellMode != UseCell.NONE &&
                        listOf(
                            EnterCellType.BEFORE_ART,
                            EnterCellType.BEFORE_ART_ALWAYS
                        ).contains(params.taskSettings.enterCellType),
            )

            // Selected rows in a kit use a single query whatever the kit's isMarking value is.
            // Unlike the kit queries of the other filters, it receives the pack condition and
            // packByTask but no qtyIfTaskNull or barcode.
            if (params.kit != null) {
                // The kit is matched only by kit.artId.
                docFilterDataRepo.getRowsCountInKitByFilterSelected(
                    docOutIdList = params.docOutIdListIfParent,
                    kitArtId = params.kit.artId,
                    operationType = params.currentTypeTask,
                    cellConditionToCell = settings.cellCondition to params.cell,
                    tareConditionToTare = settings.tareCondition to params.tare,
                    packConditionToPack = settings.packCondition to params.pack,
                    packByTask = params.packByTask,
                    isUseAttributes = params.template.additionalFormsSettings.isUseAdditionalForms,
                    filterItems = params.filterItems,
                    searchFilterValue = params.searchFilterValue.orEmpty()
                )
            } else {
                // The call without a kit takes the same arguments as the kit call above, minus
                // kitArtId.
                docFilterDataRepo.getRowsCountByFilterSelected(
                    docOutIdList = params.docOutIdListIfParent,
                    operationType = params.currentTypeTask,
                    cellConditionToCell = settings.cellCondition to params.cell,
                    tareConditionToTare = settings.tareCondition to params.tare,
                    packConditionToPack = settings.packCondition to params.pack,
                    packByTask = params.packByTask,
                    isUseAttributes = params.template.additionalFormsSettings.isUseAdditionalForms,
                    filterItems = params.filterItems,
                    searchFilterValue = params.searchFilterValue.orEmpty(),
                )
            }
        }

    /**
     * Строки по невыбранным строкам. Учет MarkingFilter
     */
    private fun getRowsLostSelect(params: Params) =
        if (params.currentTypeTask == OperationType.INSERT && params.template.isUseSelectLogAsInsertTask) {
            // In the insert branch of the lost-select filter, useCellFilter also requires
            // groupCellType GROUP, while the branch without insert below does not check it. The
            // task filter has the opposite pattern.
            val settings = docFilterDataSettings.getLostSelectInsertSettings(
                OperationType.INSERT,
                params.template,
                TypeFilterCutViewInCells.ARTS,
                useCellFilter = params.taskSettings.useCellMode != UseCell.NONE &&
                        listOf(
                            EnterCellType.BEFORE_ART,
                            EnterCellType.BEFORE_ART_ALWAYS
                        ).contains(params.taskSettings.enterCellType) &&
                        params.taskSettings.groupCellType == GroupCellType.GROUP,
            )

            // params.currentTypeTask is passed here and is always INSERT in this branch. Cell
            // grouping comes from groupByCellForCutCell; no serial-number or unit-id grouping is
            // passed.
            docFilterDataRepo.getRowsCountByFilterLostSelectInsert(
                docOutIdList = params.docOutIdListIfParent,
                operationType = params.currentTypeTask,
                cellConditionToCell = settings.cellCondition to params.cell,
                tareConditionToTare = settings.tareCondition to params.tare,
                isGroupByCell = settings.groupByCellForCutCell,
                filterItems = params.filterItems,
                searchFilterValue = params.searchFilterValue.orEmpty()
            )
        } else {
            // useCellFilter is true when the cell mode is not NONE and cell entry comes before the
            // article; the group cell type is not checked.
            val settings = docFilterDataSettings.getLostSelectSettings(
                params.currentTypeTask,
                params.template,
                TypeFilterCutViewInCells.ARTS,
                useCellFilter = params.taskSettings.useCellMode != UseCell.NONE &&
                        listOf(
                            EnterCellType.BEFORE_ART,
                            EnterCellType.BEFORE_ART_ALWAYS
                        ).contains(params.taskSettings.enterCellType),
            )

            // The same null check and marking split as in the all-data and task filters, but the
            // lost-select repository queries are called. The discrepancy filter calls these same
            // queries for kits.
            if (params.kit != null) {
                if (params.kit.isMarking) {
                    // The marking-kit variant adds the kit barcode, sent as an empty string when
                    // null, to the article id.
                    docFilterDataRepo.getRowsCountInMarkingKitByFilterLostSelect(
                        docOutIdList = params.docOutIdListIfParent,
                        kitArtId = params.kit.artId,
                        kitBarcodeFull = params.kit.barcodeFull.orEmpty(),
                        operationType = params.currentTypeTask,
                        cellConditionToCell = settings.cellCondition to params.cell,
                        tareConditionToTare = settings.tareCondition to params.tare,
                        isGroupByCell = settings.groupByCellForCutCell,
                        isGroupBySn = settings.groupBySnCondition,
                        isGroupByUnitId = params.template.isCheckUnitTask,
                        isUseAttributes = params.template.additionalFormsSettings.isUseAdditionalForms,
                        attributesToGroupBy = params.attributesToGroupBy.orEmpty(),
                        filterItems = params.filterItems,
                        searchFilterValue = params.searchFilterValue.orEmpty(),
                        qtyIfTaskNull = params.kit.qtyIfTaskNull
                    )
                } else {
                    // The non-marking kit variant is matched only by kit.artId and uses the kit's
                    // qtyIfTaskNull.
                    docFilterDataRepo.getRowsCountInKitByFilterLostSelect(
                        docOutIdList = params.docOutIdListIfParent,
                        kitArtId = params.kit.artId,
                        operationType = params.currentTypeTask,
                        cellConditionToCell = settings.cellCondition to params.cell,
                        tareConditionToTare = settings.tareCondition to params.tare,
                        isGroupByCell = settings.groupByCellForCutCell,
                        isGroupBySn = settings.groupBySnCondition,
                        isGroupByUnitId = params.template.isCheckUnitTask,
                        isUseAttributes = params.template.additionalFormsSettings.isUseAdditionalForms,
                        attributesToGroupBy = params.attributesToGroupBy.orEmpty(),
                        filterItems = params.filterItems,
                        searchFilterValue = params.searchFilterValue.orEmpty(),
                        qtyIfTaskNull = params.kit.qtyIfTaskNull
                    )
                }
            } else docFilterDataRepo.getRowsCountByFilterLostSelected(
                docOutIdList = params.docOutIdListIfParent,
                operationType = params.currentTypeTask,
                cellConditionToCell = settings.cellCondition to params.cell,
                tareConditionToTare = settings.tareCondition to params.tare,
                isGroupByCell = settings.groupByCellForCutCell,
                isGroupBySn = settings.groupBySnCondition,
                isGroupByUnitId = params.template.isCheckUnitTask,
                packByTask = params.packByTask,
                isUseAttributes = params.template.additionalFormsSettings.isUseAdditionalForms,
                attributesToGroupBy = params.attributesToGroupBy.orEmpty(),
                filterItems = params.filterItems,
                searchFilterValue = params.searchFilterValue.orEmpty(),
                useMarking = params.template.markingSettings.isMarkingsDoc,
                withKits = params.taskSettings.useKitMode == DocUseKitMode.ENABLED
            )
        }

    /**
     * Строки по заданию.
     */
    private fun getRowsTask(params: Params) =
        if (params.currentTypeTask == OperationType.INSERT && params.template.isUseSelectLogAsInsertTask) {
            // In the insert branch of the task filter, useCellFilter skips the group check. The
            // branch without insert below requires GROUP.
            val settings = docFilterDataSettings.getTaskInsertSettings(
                OperationType.INSERT,
                params.template,
                TypeFilterCutViewInCells.ARTS,
                useCellFilter = params.taskSettings.useCellMode != UseCell.NONE &&
                        listOf(
                            EnterCellType.BEFORE_ART,
                            EnterCellType.BEFORE_ART_ALWAYS
                        ).contains(params.taskSettings.enterCellType),
            )

            // Insert counts for the task filter take only cell grouping from the settings, next to
            // the cell and tare pairs, the filter items and the search text.
            docFilterDataRepo.getRowsCountByFilterTaskInsert(
                docOutIdList = params.docOutIdListIfParent,
                operationType = params.currentTypeTask,
                cellConditionToCell = settings.cellCondition to params.cell,
                tareConditionToTare = settings.tareCondition to params.tare,
                isGroupByCell = settings.groupByCellForCutCell,
                filterItems = params.filterItems,
                searchFilterValue = params.searchFilterValue.orEmpty()
            )
        } else {
            // getTaskSettings is the only settings call in this class that also receives the
            // current cell value. The same params.cell is also paired with settings.cellCondition
            // in the queries below.
            val settings = docFilterDataSettings.getTaskSettings(
                operationType = params.currentTypeTask,
                template = params.template,
                typeCut = TypeFilterCutViewInCells.ARTS,
                useCellFilter = params.taskSettings.useCellMode != UseCell.NONE &&
                        listOf(
                            EnterCellType.BEFORE_ART,
                            EnterCellType.BEFORE_ART_ALWAYS
                        ).contains(params.taskSettings.enterCellType) &&
                        params.taskSettings.groupCellType == GroupCellType.GROUP,
                cell = params.cell
            )

            // With a kit, the count is restricted to that kit's article. A marking kit is further
            // matched by its full barcode.
            if (params.kit != null) {
                if (params.kit.isMarking) {
                    // The all-data filter calls this same marking-kit query. The two filters
                    // differ only in the settings and the useCellFilter rule that feed it.
                    docFilterDataRepo.getRowsCountInMarkingKitByFilterTask(
                        docOutIdList = params.docOutIdListIfParent,
                        kitArtId = params.kit.artId,
                        kitBarcodeFull = params.kit.barcodeFull.orEmpty(),
                        operationType = params.currentTypeTask,
                        cellConditionToCell = settings.cellCondition to params.cell,
                        tareConditionToTare = settings.tareCondition to params.tare,
                        isGroupByCell = settings.groupByCellForCutCell,
                        isGroupBySn = settings.groupBySnCondition,
                        isGroupByUnitId = params.template.isCheckUnitTask,
                        isUseAttributes = params.template.additionalFormsSettings.isUseAdditionalForms,
                        attributesToGroupBy = params.attributesToGroupBy.orEmpty(),
                        filterItems = params.filterItems,
                        searchFilterValue = params.searchFilterValue.orEmpty(),
                        qtyIfTaskNull = params.kit.qtyIfTaskNull
                    )
                } else {
                    // Shared with the non-marking kit path of getRowsAllData. Pack conditions and
                    // packByTask are not used for kits.
                    docFilterDataRepo.getRowsCountInKitByFilterTask(
                        docOutIdList = params.docOutIdListIfParent,
                        kitArtId = params.kit.artId,
                        operationType = params.currentTypeTask,
                        cellConditionToCell = settings.cellCondition to params.cell,
                        tareConditionToTare = settings.tareCondition to params.tare,
                        isGroupByCell = settings.groupByCellForCutCell,
                        isGroupBySn = settings.groupBySnCondition,
                        isGroupByUnitId = params.template.isCheckUnitTask,
                        isUseAttributes = params.template.additionalFormsSettings.isUseAdditionalForms,
                        attributesToGroupBy = params.attributesToGroupBy.orEmpty(),
                        filterItems = params.filterItems,
                        searchFilterValue = params.searchFilterValue.orEmpty(),
                        qtyIfTaskNull = params.kit.qtyIfTaskNull
                    )
                }
            } else {
                // Without a kit, the task count adds packByTask, the marking flag and withKits to
                // the grouping flags, the attribute flag and the group-by attributes. It passes no
                // pack condition.
                docFilterDataRepo.getRowsCountByFilterTask(
                    docOutIdList = params.docOutIdListIfParent,
                    operationType = params.currentTypeTask,
                    cellConditionToCell = settings.cellCondition to params.cell,
                    tareConditionToTare = settings.tareCondition to params.tare,
                    isGroupByCell = settings.groupByCellForCutCell,
                    isGroupBySn = settings.groupBySnCondition,
                    isGroupByUnitId = params.template.isCheckUnitTask,
                    packByTask = params.packByTask,
                    isUseAttributes = params.template.additionalFormsSettings.isUseAdditionalForms,
                    attributesToGroupBy = params.attributesToGroupBy.orEmpty(),
                    filterItems = params.filterItems,
                    searchFilterValue = params.searchFilterValue.orEmpty(),
                    useMarking = params.template.markingSettings.isMarkingsDoc,
                    withKits = params.taskSettings.useKitMode == DocUseKitMode.ENABLED
                )
            }
        }

    /**
     * Строки по расхождениям.
     */
    private fun getRowsDiscrepancy(params: Params) =
        if (params.currentTypeTask == OperationType.INSERT && params.template.isUseSelectLogAsInsertTask) {
            // In the insert branch of the discrepancy filter, useCellFilter requires only a cell
            // mode other than NONE and entry before the article.
            val settings = docFilterDataSettings.getDiscrepancyInsertSettings(
                operationType = OperationType.INSERT,
                template = params.template,
                typeCut = TypeFilterCutViewInCells.ARTS,
                useCellFilter = params.taskSettings.useCellMode != UseCell.NONE &&
                        listOf(
                            EnterCellType.BEFORE_ART,
                            EnterCellType.BEFORE_ART_ALWAYS
                        ).contains(params.taskSettings.enterCellType),
            )

            // Insert discrepancies are counted from the document ids, operation type, cell and
            // tare pairs, filter items and search text, with no grouping flags.
            docFilterDataRepo.getRowsCountByFilterDiscrepancyInsert(
                docOutIdList = params.docOutIdListIfParent,
                operationType = params.currentTypeTask,
                cellConditionToCell = settings.cellCondition to params.cell,
                tareConditionToTare = settings.tareCondition to params.tare,
                filterItems = params.filterItems,
                searchFilterValue = params.searchFilterValue.orEmpty()
            )
        } else {
            // Discrepancy settings name their grouping flags isGroupByCell and isGroupBySn, not
            // groupByCellForCutCell and groupBySnCondition as the task and lost-select settings
            // do. The calls below read them under these names. This useCellFilter also requires
            // groupCellType GROUP.
            val settings = docFilterDataSettings.getDiscrepancySettings(
                template = params.template,
                operationType = params.currentTypeTask,
                typeCut = TypeFilterCutViewInCells.ARTS,
                useCellFilter = params.taskSettings.useCellMode != UseCell.NONE &&
                        listOf(
                            EnterCellType.BEFORE_ART,
                            EnterCellType.BEFORE_ART_ALWAYS
                        ).contains(params.taskSettings.enterCellType) &&
                        params.taskSettings.groupCellType == GroupCellType.GROUP,
            )

            // Kit discrepancies are counted with the lost-select kit queries, fed with the
            // discrepancy settings' cell and serial-number grouping flags.
            if (params.kit != null) {
                if (params.kit.isMarking) {
                    // Same arguments as the lost-select marking-kit call, with the barcode sent as
                    // an empty string when null and qtyIfTaskNull taken from the kit.
                    docFilterDataRepo.getRowsCountInMarkingKitByFilterLostSelect(
                        docOutIdList = params.docOutIdListIfParent,
                        kitArtId = params.kit.artId,
                        kitBarcodeFull = params.kit.barcodeFull.orEmpty(),
                        operationType = params.currentTypeTask,
                        cellConditionToCell = settings.cellCondition to params.cell,
                        tareConditionToTare = settings.tareCondition to params.tare,
                        isGroupByCell = settings.isGroupByCell,
                        isGroupBySn = settings.isGroupBySn,
                        isGroupByUnitId = params.template.isCheckUnitTask,
                        isUseAttributes = params.template.additionalFormsSettings.isUseAdditionalForms,
                        attributesToGroupBy = params.attributesToGroupBy.orEmpty(),
                        filterItems = params.filterItems,
                        searchFilterValue = params.searchFilterValue.orEmpty(),
                        qtyIfTaskNull = params.kit.qtyIfTaskNull
                    )
                } else {
                    // The non-marking kit variant is matched by kit.artId alone and passes no pack
                    // data.
                    docFilterDataRepo.getRowsCountInKitByFilterLostSelect(
                        docOutIdList = params.docOutIdListIfParent,
                        kitArtId = params.kit.artId,
                        operationType = params.currentTypeTask,
                        cellConditionToCell = settings.cellCondition to params.cell,
                        tareConditionToTare = settings.tareCondition to params.tare,
                        isGroupByCell = settings.isGroupByCell,
                        isGroupBySn = settings.isGroupBySn,
                        isGroupByUnitId = params.template.isCheckUnitTask,
                        isUseAttributes = params.template.additionalFormsSettings.isUseAdditionalForms,
                        attributesToGroupBy = params.attributesToGroupBy.orEmpty(),
                        filterItems = params.filterItems,
                        searchFilterValue = params.searchFilterValue.orEmpty(),
                        qtyIfTaskNull = params.kit.qtyIfTaskNull
                    )
                }
            } else {
                // Of the filters that branch on a kit, only the discrepancy filter passes a pack
                // condition in its call without a kit, together with packByTask, the marking flag
                // and withKits. The arguments are named, so their order here has no effect.
                docFilterDataRepo.getRowsCountByFilterDiscrepancy(
                    docOutIdList = params.docOutIdListIfParent,
                    operationType = params.currentTypeTask,
                    cellConditionToCell = settings.cellCondition to params.cell,
                    tareConditionToTare = settings.tareCondition to params.tare,
                    packConditionToPack = settings.packCondition to params.pack,
                    isGroupByCell = settings.isGroupByCell,
                    isGroupBySn = settings.isGroupBySn,
                    isGroupByUnitId = params.template.isCheckUnitTask,
                    packByTask = params.packByTask,
                    isUseAttributes = params.template.additionalFormsSettings.isUseAdditionalForms,
                    attributesToGroupBy = params.attributesToGroupBy.orEmpty(),
                    filterItems = params.filterItems,
                    useMarking = params.template.markingSettings.isMarkingsDoc,
                    withKits = params.taskSettings.useKitMode == DocUseKitMode.ENABLED,
                    searchFilterValue = params.searchFilterValue.orEmpty()
                )
            }
        }
}
