/*
 * Reads a page of document rows for an article view, choosing a repository query from the
 * operation type, template flags, the filter and whether a kit is given. run first calls getRows.
 * INSERT with the select-log-as-task flag and a filter other than SELECTED reads all-data insert
 * rows and filters them in memory. Every other case goes through getByFilters to a per-filter
 * method, which builds cell, tare and pack conditions from DocFilterDataSettings and then picks a
 * marking-kit, kit or plain query. getWithNoCellCheckIfEmpty then checks the result and may run
 * one task query to replace an empty one. Each repository result is an Either, and a Left is
 * handed back unchanged.
 */
package com.galnodex.datamobilex.domain.interactors.docFilterData

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.DocFormAttributeNumber
import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.enums.GroupCellType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.TypeFilterCutViewInCells
import com.galnodex.datamobilex.common.enums.UseCell
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.common.obj.DocTaskSettings
import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.DocFilterDataRepository
import com.galnodex.datamobilex.domain.entities.DocCollectedKit
import kotlin.math.abs

/**
 * Use case returning List<DocDetails> for the ARTS cut view; every settings call in this class
 * passes TypeFilterCutViewInCells.ARTS. It keeps no per-call state, only the repository and the
 * settings helper, so repeated run calls differ only by their Params.
 */
@Suppress("DuplicatedCode")
class GetDocRowsByFilterForArtsUseCase(
    private val docFilterDataRepo: DocFilterDataRepository,
    settingsManager: SettingsManager
) : UseCase<List<DocDetails>, GetDocRowsByFilterForArtsUseCase.Params>() {

    /**
     * Built once from settingsManager at construction. Each get*Settings call on it turns the
     * operation type, template and a cell-filter flag into the cell, tare and pack conditions and
     * grouping flags that the repository queries take.
     */
    private val docFilterDataSettings = DocFilterDataSettings(settingsManager)

    /**
     * Paging input for every query: limit and offset go straight to the repository, except in the
     * INSERT select-log branch for filters other than SELECTED, which pages over the locally
     * filtered rows. An empty cell
     * turns off the fallback retry on empty results. A non-null kit switches to the kit queries,
     * but only outside the INSERT select-log branches, which ignore it.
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
        val withKits: Boolean,
        val kit: DocCollectedKit?,
        val limit: Int,
        val offset: Int
    )

    /**
     * Runs two stages in a fixed order: getRows picks and runs the query, then
     * getWithNoCellCheckIfEmpty may replace an empty success with a fallback query. Nothing inside
     * suspends; the repository calls are plain function calls.
     */
    override suspend fun run(params: Params): Either<Failure, List<DocDetails>> {
        return getWithNoCellCheckIfEmpty(
            getRows(params), params = params
        )
    }

    /**
     * Returns rows as they are unless they are an empty success that meets every condition checked
     * below. In that case the result of one more repository query replaces them, including its
     * Left if it fails. The retry passes params.limit and params.offset straight through, even
     * when the first result came from the locally paged select-log branch.
     */
    private fun getWithNoCellCheckIfEmpty(
        rows: Either<Failure, List<DocDetails>>, params: Params
    ): Either<Failure, List<DocDetails>> {
        return when (rows) {
            is Either.Left -> {
                // A failure is passed through without a retry; only an empty Right can trigger
                // one.
                Either.Left(rows.a)
            }
            is Either.Right -> {
                // Retry only when all of these hold: the filter isn't SELECTED, the first query
                // found nothing, isCheckCellByTask is false, the cell is entered before the
                // article (BEFORE_ART or BEFORE_ART_ALWAYS), and a cell was given. Example: filter
                // TASK, BEFORE_ART, a non-empty cell, isCheckCellByTask false and 0 rows → retry.
                // The same case with filter SELECTED → the empty list is returned.
                if (params.filter != DMDocFilters.SELECTED && rows.b.isEmpty() && !params.taskSettings.isCheckCellByTask
                    && listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS).contains(params.taskSettings.enterCellType)
                    && params.cell.isNotEmpty()
                ) {
                    // Task settings are rebuilt with useCellFilter false and an empty cell
                    // argument, whatever filter produced the empty result, so the retry always
                    // runs with task-query settings.
                    val taskSettings = docFilterDataSettings.getTaskSettings(
                        params.currentTypeTask,
                        params.template,
                        TypeFilterCutViewInCells.ARTS,
                        false,
                        ""
                    )
                    // The retry is always a task query, whatever params.filter is, and never uses
                    // the kit variants. params.cell is still paired with the rebuilt
                    // cellCondition, so how the cell narrows this query depends on that condition.
                    // Grouping by cell and serial comes from the rebuilt settings. Unit grouping,
                    // attributes, marking and withKits come from the template and params.
                    docFilterDataRepo.getRowsByFilterTask(
                        docOutIdList = params.docOutIdListIfParent,
                        operationType = params.currentTypeTask,
                        cellConditionToCell = Pair(taskSettings.cellCondition, params.cell),
                        tareConditionToTare = Pair(taskSettings.tareCondition, params.tare),
                        isGroupByCell = taskSettings.groupByCellForCutCell,
                        isGroupBySn = taskSettings.groupBySnCondition,
                        isGroupByUnitId = params.template.isCheckUnitTask,
                        isUseAttributes = params.template.additionalFormsSettings.isUseAdditionalForms,
                        attributesToGroupBy = params.attributesToGroupBy.orEmpty(),
                        filterItems = params.filterItems,
                        searchFilterValue = params.searchFilterValue.orEmpty(),
                        useMarking = params.template.markingSettings.isMarkingsDoc,
                        withKits = params.withKits,
                        limit = params.limit,
                        offset = params.offset
                    )
                } else {
                    // Any other Right, empty or not, is returned unchanged.
                    Either.Right(rows.b)
                }
            }
        }
    }

    /**
     * Routing step: only the combination tested below leaves getByFilters. Every other case goes
     * to the per-filter methods, including SELECTED with the select-log flag.
     */
    private fun getRows(params: Params): Either<Failure, List<DocDetails>> {
        // All three must hold: INSERT, a template that uses the select log as the insert task, and
        // a filter other than SELECTED. Example: INSERT + flag + LOST_SELECT → local filtering.
        // INSERT + flag + SELECTED → getRowsSelected, which has its own select-log insert query.
        return if (params.currentTypeTask == OperationType.INSERT && params.template.isUseSelectLogAsInsertTask && params.filter != DMDocFilters.SELECTED) {
            getArtsWhenUseSelectLogAsInsertTask(params)
        } else {
            getByFilters(params)
        }
    }

    /*** Вызывается для типового приема (INSERT), если включено использование лога выборки вместо задания и фильтр не SELECTED.
     * Строки получаются как для ALL_DATA и фильтруются локально по выбранному фильтру */
    private fun getArtsWhenUseSelectLogAsInsertTask(params: Params): Either<Failure, List<DocDetails>> {
        // Predicate applied to each fetched row. The when is an exhaustive expression over
        // DMDocFilters, so a new enum value won't compile here until it gets a branch. Worked
        // rows: taskQty 10, qty 4 → LOST_SELECT (6 > 0), TASK and DISCREPANCY (|6| > 0) all keep
        // it. taskQty 10, qty 12 → LOST_SELECT drops it (-2), while DISCREPANCY keeps it (|-2| =
        // 2).
        val localFilter: (DocDetails) -> Boolean = when (params.filter) {
            DMDocFilters.ALL_DATA -> { _ -> true }
            DMDocFilters.SELECTED -> { selectedArt -> selectedArt.qty > 0f }
            // Keeps only rows where the task quantity still exceeds what was taken; rows taken
            // exactly or over are dropped.
            DMDocFilters.LOST_SELECT -> { selectedArt -> selectedArt.taskQty - selectedArt.qty> 0f }
            DMDocFilters.TASK -> { selectedArt -> selectedArt.taskQty > 0f }
            // A nonzero difference in either direction keeps the row; only rows where taskQty
            // equals qty are dropped.
            DMDocFilters.DISCREPANCY -> { selectedArt -> abs(selectedArt.taskQty - selectedArt.qty) > 0f }
        }
        // All-data insert settings for every filter on this path. useCellFilter is true only when
        // cell mode isn't NONE and the cell is entered before the article; groupCellType is not
        // part of this test.
        val settings = docFilterDataSettings.getAllDataInsertSettings(
            OperationType.INSERT,
            params.template,
            TypeFilterCutViewInCells.ARTS,
            params.taskSettings.useCellMode != UseCell.NONE
                    && listOf(
                EnterCellType.BEFORE_ART,
                EnterCellType.BEFORE_ART_ALWAYS
            ).contains(
                params.taskSettings.enterCellType
            )
        )
        // Pages of limit rows are read from the start and passed through localFilter until enough
        // matching rows are collected or the data ends; offset and limit then apply to the
        // matching rows. An empty result here can trigger the fallback retry in
        // getWithNoCellCheckIfEmpty.
        val paged = params.limit > 0
        // Collects matching rows across pages; only the final drop/take trims it.
        val matched = mutableListOf<DocDetails>()
        // Paged mode starts reading at row 0 so that offset can be applied to matched rows rather
        // than raw rows. Unpaged mode hands params.offset to the repository and makes a single
        // read.
        var fetchOffset = if (paged) 0 else params.offset
        // Leaves only through one of the returns below: a Left, the unpaged single read, a short
        // page, or enough matches.
        while (true) {
            // Same query and arguments as the insert branch of getRowsAllData, except the offset,
            // which walks through raw rows; limit sets the page size.
            val rows = docFilterDataRepo.getRowsByFilterAllDataInsert(
                docOutIdList = params.docOutIdListIfParent,
                cellConditionToCell = Pair(settings.cellCondition, params.cell),
                tareConditionToTare = Pair(settings.tareCondition, params.tare),
                isGroupByUnitId = params.template.isCheckUnitTask,
                isGroupBySn = settings.isGroupBySn,
                filterItems = params.filterItems,
                searchFilterValue = params.searchFilterValue.orEmpty(),
                limit = params.limit,
                offset = fetchOffset
            )
            // A Left on any page discards the matches collected so far and returns the failure.
            when (rows) {
                is Either.Left -> return Either.Left(rows.a)
                is Either.Right -> {
                    matched.addAll(rows.b.filter { localFilter(it) })
                    // With limit 0 or below there is one read, and every matching row is returned
                    // with no local offset or limit.
                    if (!paged) return Either.Right(matched)
                    // Stops when a page comes back shorter than limit (no more rows) or enough
                    // matches exist to cover offset + limit. Example: limit 20, offset 40 → reads
                    // at 0, 20, 40… until 60 matches exist or a page has under 20 rows. It then
                    // returns matches 41 to 60, or fewer or none if the data ran out first.
                    if (rows.b.size < params.limit || matched.size >= params.offset + params.limit) {
                        return Either.Right(matched.drop(params.offset).take(params.limit))
                    }
                    // Advances by the raw rows returned, not by the matches, so the next read
                    // starts after the last row already seen.
                    fetchOffset += rows.b.size
                }
            }
        }
    }

    /**
     * Dispatches by filter. Each target method chooses between a select-log insert query and the
     * normal query, and the normal path then chooses among marking-kit, kit and plain variants.
     */
    private fun getByFilters(params: Params): Either<Failure, List<DocDetails>> {
        return when (params.filter) {
            DMDocFilters.ALL_DATA -> getRowsAllData(params)
            DMDocFilters.SELECTED -> getRowsSelected(params)
            DMDocFilters.LOST_SELECT -> getRowsLostSelect(params)
            DMDocFilters.TASK -> getRowsTask(params)
            DMDocFilters.DISCREPANCY -> getRowsDiscrepancy(params)
        }
    }

    /**
     * Returns ALL_DATA rows. The insert branch uses the all-data insert query with no kit
     * handling. The other branch builds settings whose cell filter also requires groupCellType
     * GROUP, then picks a query by kit.
     */
    private fun getRowsAllData(params: Params): Either<Failure, List<DocDetails>> {
        // Same INSERT plus select-log test as getRows, without the filter check.
        return if (params.currentTypeTask == OperationType.INSERT && params.template.isUseSelectLogAsInsertTask) {
            val settings = docFilterDataSettings.getAllDataInsertSettings(
                OperationType.INSERT,
                params.template,
                TypeFilterCutViewInCells.ARTS,
                params.taskSettings.useCellMode != UseCell.NONE
                            && listOf(
                                EnterCellType.BEFORE_ART,
                                EnterCellType.BEFORE_ART_ALWAYS
                            ).contains(
                                params.taskSettings.enterCellType
                            )
            )
            docFilterDataRepo.getRowsByFilterAllDataInsert(
                docOutIdList = params.docOutIdListIfParent,
                cellConditionToCell = Pair(settings.cellCondition, params.cell),
                tareConditionToTare = Pair(settings.tareCondition, params.tare),
                isGroupByUnitId = params.template.isCheckUnitTask,
                isGroupBySn = settings.isGroupBySn,
                filterItems = params.filterItems,
                searchFilterValue = params.searchFilterValue.orEmpty(),
                limit = params.limit,
                offset = params.offset
            )
        } else {
            // useCellFilter adds the GROUP condition that the insert branch lacks, so a
            // groupCellType other than GROUP passes false here.
            val settings = docFilterDataSettings.getAllDataSettings(
                params.currentTypeTask,
                params.template,
                TypeFilterCutViewInCells.ARTS,
                params.taskSettings.useCellMode != UseCell.NONE
                        && listOf(
                            EnterCellType.BEFORE_ART,
                            EnterCellType.BEFORE_ART_ALWAYS
                        ).contains(
                            params.taskSettings.enterCellType
                        )
                        && params.taskSettings.groupCellType == GroupCellType.GROUP
            )
            // params.kit is a val of a data class, so after this null check it is smart-cast and
            // read without !!.
            if (params.kit != null) {
                // Marking kits are also matched by kitBarcodeFull, with a null barcode passed as
                // an empty string. Both kit queries take qtyIfTaskNull from the kit.
                if (params.kit.isMarking) {
                    docFilterDataRepo.getRowsInMarkingKitByFilterTask(
                        docOutIdList = params.docOutIdListIfParent,
                        kitArtId = params.kit.artId,
                        kitBarcodeFull = params.kit.barcodeFull.orEmpty(),
                        operationType = params.currentTypeTask,
                        cellConditionToCell = Pair(settings.cellCondition, params.cell),
                        tareConditionToTare = Pair(settings.tareCondition, params.tare),
                        isGroupByCell = settings.groupByCellForCutCell,
                        isGroupBySn = settings.groupBySnCondition,
                        isGroupByUnitId = params.template.isCheckUnitTask,
                        isUseAttributes = params.template.additionalFormsSettings.isUseAdditionalForms,
                        attributesToGroupBy = params.attributesToGroupBy.orEmpty(),
                        filterItems = params.filterItems,
                        searchFilterValue = params.searchFilterValue.orEmpty(),
                        qtyIfTaskNull = params.kit.qtyIfTaskNull,
                        limit = params.limit,
                        offset = params.offset,
                    )
                } else {
                    docFilterDataRepo.getRowsInKitByFilterTask(
                        docOutIdList = params.docOutIdListIfParent,
                        kitArtId = params.kit.artId,
                        operationType = params.currentTypeTask,
                        cellConditionToCell = Pair(settings.cellCondition, params.cell),
                        tareConditionToTare = Pair(settings.tareCondition, params.tare),
                        isGroupByCell = settings.groupByCellForCutCell,
                        isGroupBySn = settings.groupBySnCondition,
                        isGroupByUnitId = params.template.isCheckUnitTask,
                        isUseAttributes = params.template.additionalFormsSettings.isUseAdditionalForms,
                        attributesToGroupBy = params.attributesToGroupBy.orEmpty(),
                        filterItems = params.filterItems,
                        searchFilterValue = params.searchFilterValue.orEmpty(),
                        qtyIfTaskNull = params.kit.qtyIfTaskNull,
                        limit = params.limit,
                        offset = params.offset,
                    )
                }
            } else {
                // Plain all-data query. Unlike the two kit variants above, it also takes a pack
                // condition, packByTask, isEmptyLogShow from isDeleteLeftTaskQty, useMarking and
                // withKits.
                docFilterDataRepo.getRowsByFilterAllData(
                    docOutIdList = params.docOutIdListIfParent,
                    operationType = params.currentTypeTask,
                    cellConditionToCell = Pair(settings.cellCondition, params.cell),
                    tareConditionToTare = Pair(settings.tareCondition, params.tare),
                    packConditionToPack = Pair(settings.packCondition, params.pack),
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
                    withKits = params.withKits,
                    limit = params.limit,
                    offset = params.offset,
                )
            }
        }
    }

    /**
     * Returns SELECTED rows for every operation type, since getRows never diverts SELECTED. Both
     * branches build useCellFilter without the groupCellType check.
     */
    private fun getRowsSelected(params: Params): Either<Failure, List<DocDetails>> {
        return if (params.currentTypeTask == OperationType.INSERT && params.template.isUseSelectLogAsInsertTask) {
            val settings = docFilterDataSettings.getSelectedInsertSettings(
                OperationType.INSERT,
                params.template,
                TypeFilterCutViewInCells.ARTS,
                params.taskSettings.useCellMode != UseCell.NONE
                        && listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS).contains(params.taskSettings.enterCellType)
            )
            // The select-log insert query for SELECTED takes only cell and tare conditions,
            // filters, search and paging; it gets no grouping, attribute or kit arguments.
            docFilterDataRepo.getRowsByFilterSelectedInsert(
                docOutIdList = params.docOutIdListIfParent,
                cellConditionToCell = Pair(settings.cellCondition, params.cell),
                tareConditionToTare = Pair(settings.tareCondition, params.tare),
                filterItems = params.filterItems,
                searchFilterValue = params.searchFilterValue.orEmpty(),
                limit = params.limit,
                offset = params.offset
            )
        } else {
            val settings = docFilterDataSettings.getSelectedSettings(
                params.currentTypeTask,
                params.template,
                TypeFilterCutViewInCells.ARTS,
                params.taskSettings.useCellMode != UseCell.NONE
                        && listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS).contains(params.taskSettings.enterCellType)
            )
            // Every SELECTED query outside the insert branch, kit or not, takes the pack condition
            // and packByTask. None of them takes grouping flags or attributesToGroupBy.
            if (params.kit != null) {
                if (params.kit.isMarking) {
                    // The marking-kit variant differs from the one below only by kitBarcodeFull.
                    docFilterDataRepo.getRowsInMarkingKitByFilterSelected(
                        docOutIdList = params.docOutIdListIfParent,
                        kitArtId = params.kit.artId,
                        kitBarcodeFull = params.kit.barcodeFull.orEmpty(),
                        operationType = params.currentTypeTask,
                        cellConditionToCell = Pair(settings.cellCondition, params.cell),
                        tareConditionToTare = Pair(settings.tareCondition, params.tare),
                        packConditionToPack = Pair(settings.packCondition, params.pack),
                        packByTask = params.packByTask,
                        isUseAttributes = params.template.additionalFormsSettings.isUseAdditionalForms,
                        filterItems = params.filterItems,
                        searchFilterValue = params.searchFilterValue.orEmpty(),
                        limit = params.limit,
                        offset = params.offset
                    )
                } else {
                    docFilterDataRepo.getRowsInKitByFilterSelected(
                        docOutIdList = params.docOutIdListIfParent,
                        kitArtId = params.kit.artId,
                        operationType = params.currentTypeTask,
                        cellConditionToCell = Pair(settings.cellCondition, params.cell),
                        tareConditionToTare = Pair(settings.tareCondition, params.tare),
                        packConditionToPack = Pair(settings.packCondition, params.pack),
                        packByTask = params.packByTask,
                        isUseAttributes = params.template.additionalFormsSettings.isUseAdditionalForms,
                        filterItems = params.filterItems,
                        searchFilterValue = params.searchFilterValue.orEmpty(),
                        limit = params.limit,
                        offset = params.offset
                    )
                }
            } else {
                docFilterDataRepo.getRowsByFilterSelected(
                    docOutIdList = params.docOutIdListIfParent,
                    operationType = params.currentTypeTask,
                    cellConditionToCell = Pair(settings.cellCondition, params.cell),
                    tareConditionToTare = Pair(settings.tareCondition, params.tare),
                    packConditionToPack = Pair(settings.packCondition, params.pack),
                    packByTask = params.packByTask,
                    isUseAttributes = params.template.additionalFormsSettings.isUseAdditionalForms,
                    filterItems = params.filterItems,
                    searchFilterValue = params.searchFilterValue.orEmpty(),
                    limit = params.limit,
                    offset = params.offset
                )
            }
        }
    }

    /**
     * Returns LOST_SELECT rows. Here the cell filter of the insert branch requires groupCellType
     * GROUP and the other branch's does not, the reverse of getRowsAllData and getRowsTask.
     */
    private fun getRowsLostSelect(params: Params): Either<Failure, List<DocDetails>> {
        return if (params.currentTypeTask == OperationType.INSERT && params.template.isUseSelectLogAsInsertTask) {
            val settings = docFilterDataSettings.getLostSelectInsertSettings(
                OperationType.INSERT,
                params.template,
                TypeFilterCutViewInCells.ARTS,
                params.taskSettings.useCellMode != UseCell.NONE
                        && listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS).contains(params.taskSettings.enterCellType)
                        && params.taskSettings.groupCellType == GroupCellType.GROUP
            )
            // The insert query passes currentTypeTask, which is INSERT on this branch, and groups
            // by cell using the settings.
            docFilterDataRepo.getRowsByFilterLostSelectInsert(
                docOutIdList = params.docOutIdListIfParent,
                operationType = params.currentTypeTask,
                cellConditionToCell = Pair(settings.cellCondition, params.cell),
                tareConditionToTare = Pair(settings.tareCondition, params.tare),
                isGroupByCell = settings.groupByCellForCutCell,
                filterItems = params.filterItems,
                searchFilterValue = params.searchFilterValue.orEmpty(),
                limit = params.limit,
                offset = params.offset
            )
        } else {
            val settings = docFilterDataSettings.getLostSelectSettings(
                params.currentTypeTask,
                params.template,
                TypeFilterCutViewInCells.ARTS,
                params.taskSettings.useCellMode != UseCell.NONE && listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS).contains(params.taskSettings.enterCellType)
            )
            // Same isMarking split as the other filters; both kit variants take grouping flags,
            // attributes and qtyIfTaskNull but no pack arguments.
            if (params.kit != null) {
                if (params.kit.isMarking) {
                    docFilterDataRepo.getRowsInMarkingKitByFilterLostSelect(
                        docOutIdList = params.docOutIdListIfParent,
                        kitArtId = params.kit.artId,
                        kitBarcodeFull = params.kit.barcodeFull.orEmpty(),
                        operationType = params.currentTypeTask,
                        cellConditionToCell = Pair(settings.cellCondition, params.cell),
                        tareConditionToTare = Pair(settings.tareCondition, params.tare),
                        isGroupByCell = settings.groupByCellForCutCell,
                        isGroupBySn = settings.groupBySnCondition,
                        isGroupByUnitId = params.template.isCheckUnitTask,
                        isUseAttributes = params.template.additionalFormsSettings.isUseAdditionalForms,
                        attributesToGroupBy = params.attributesToGroupBy.orEmpty(),
                        filterItems = params.filterItems,
                        searchFilterValue = params.searchFilterValue.orEmpty(),
                        qtyIfTaskNull = params.kit.qtyIfTaskNull,
                        limit = params.limit,
                        offset = params.offset,
                    )
                } else {
                    docFilterDataRepo.getRowsInKitByFilterLostSelect(
                        docOutIdList = params.docOutIdListIfParent,
                        kitArtId = params.kit.artId,
                        operationType = params.currentTypeTask,
                        cellConditionToCell = Pair(settings.cellCondition, params.cell),
                        tareConditionToTare = Pair(settings.tareCondition, params.tare),
                        isGroupByCell = settings.groupByCellForCutCell,
                        isGroupBySn = settings.groupBySnCondition,
                        isGroupByUnitId = params.template.isCheckUnitTask,
                        isUseAttributes = params.template.additionalFormsSettings.isUseAdditionalForms,
                        attributesToGroupBy = params.attributesToGroupBy.orEmpty(),
                        filterItems = params.filterItems,
                        searchFilterValue = params.searchFilterValue.orEmpty(),
                        qtyIfTaskNull = params.kit.qtyIfTaskNull,
                        limit = params.limit,
                        offset = params.offset,
                    )
                }
            } else {
                // Plain query; it adds packByTask, useMarking and withKits to what the kit
                // variants take.
                docFilterDataRepo.getRowsByFilterLostSelected(
                    docOutIdList = params.docOutIdListIfParent,
                    operationType = params.currentTypeTask,
                    cellConditionToCell = Pair(settings.cellCondition, params.cell),
                    tareConditionToTare = Pair(settings.tareCondition, params.tare),
                    isGroupByCell = settings.groupByCellForCutCell,
                    isGroupBySn = settings.groupBySnCondition,
                    isGroupByUnitId = params.template.isCheckUnitTask,
                    packByTask = params.packByTask,
                    isUseAttributes = params.template.additionalFormsSettings.isUseAdditionalForms,
                    attributesToGroupBy = params.attributesToGroupBy.orEmpty(),
                    filterItems = params.filterItems,
                    searchFilterValue = params.searchFilterValue.orEmpty(),
                    useMarking = params.template.markingSettings.isMarkingsDoc,
                    withKits = params.withKits,
                    limit = params.limit,
                    offset = params.offset
                )
            }
        }
    }

    /**
     * Returns TASK rows. The non-insert settings call uses named arguments and is the only one in
     * this class that passes params.cell into the settings.
     */
    private fun getRowsTask(params: Params): Either<Failure, List<DocDetails>> {
        return if (params.currentTypeTask == OperationType.INSERT && params.template.isUseSelectLogAsInsertTask) {
            val settings = docFilterDataSettings.getTaskInsertSettings(
                OperationType.INSERT,
                params.template,
                TypeFilterCutViewInCells.ARTS,
                params.taskSettings.useCellMode != UseCell.NONE
                        && listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS).contains(params.taskSettings.enterCellType)
            )
            // The task insert query takes cell and tare conditions plus cell grouping from the
            // settings, with no kit, marking or pack arguments.
            docFilterDataRepo.getRowsByFilterTaskInsert(
                docOutIdList = params.docOutIdListIfParent,
                operationType = params.currentTypeTask,
                cellConditionToCell = Pair(settings.cellCondition, params.cell),
                tareConditionToTare = Pair(settings.tareCondition, params.tare),
                isGroupByCell = settings.groupByCellForCutCell,
                filterItems = params.filterItems,
                searchFilterValue = params.searchFilterValue.orEmpty(),
                limit = params.limit,
                offset = params.offset
            )
        } else {
            // The cell filter here also requires GROUP. The fallback in getWithNoCellCheckIfEmpty
            // calls this same method with false and an empty cell.
            val settings = docFilterDataSettings.getTaskSettings(
                operationType = params.currentTypeTask,
                template = params.template,
                typeCut = TypeFilterCutViewInCells.ARTS,
                useCellFilter = params.taskSettings.useCellMode != UseCell.NONE
                        && listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS).contains(params.taskSettings.enterCellType)
                        && params.taskSettings.groupCellType == GroupCellType.GROUP,
                cell = params.cell
            )
            if (params.kit != null) {
                if (params.kit.isMarking) {
                    docFilterDataRepo.getRowsInMarkingKitByFilterTask(
                        docOutIdList = params.docOutIdListIfParent,
                        kitArtId = params.kit.artId,
                        kitBarcodeFull = params.kit.barcodeFull.orEmpty(),
                        operationType = params.currentTypeTask,
                        cellConditionToCell = Pair(settings.cellCondition, params.cell),
                        tareConditionToTare = Pair(settings.tareCondition, params.tare),
                        isGroupByCell = settings.groupByCellForCutCell,
                        isGroupBySn = settings.groupBySnCondition,
                        isGroupByUnitId = params.template.isCheckUnitTask,
                        isUseAttributes = params.template.additionalFormsSettings.isUseAdditionalForms,
                        attributesToGroupBy = params.attributesToGroupBy.orEmpty(),
                        filterItems = params.filterItems,
                        searchFilterValue = params.searchFilterValue.orEmpty(),
                        qtyIfTaskNull = params.kit.qtyIfTaskNull,
                        limit = params.limit,
                        offset = params.offset
                    )
                } else {
                    docFilterDataRepo.getRowsInKitByFilterTask(
                        docOutIdList = params.docOutIdListIfParent,
                        kitArtId = params.kit.artId,
                        operationType = params.currentTypeTask,
                        cellConditionToCell = Pair(settings.cellCondition, params.cell),
                        tareConditionToTare = Pair(settings.tareCondition, params.tare),
                        isGroupByCell = settings.groupByCellForCutCell,
                        isGroupBySn = settings.groupBySnCondition,
                        isGroupByUnitId = params.template.isCheckUnitTask,
                        isUseAttributes = params.template.additionalFormsSettings.isUseAdditionalForms,
                        attributesToGroupBy = params.attributesToGroupBy.orEmpty(),
                        filterItems = params.filterItems,
                        searchFilterValue = params.searchFilterValue.orEmpty(),
                        qtyIfTaskNull = params.kit.qtyIfTaskNull,
                        limit = params.limit,
                        offset = params.offset
                    )
                }
            } else {
                // The same query the fallback runs, here with packByTask and settings built with
                // the cell.
                docFilterDataRepo.getRowsByFilterTask(
                    docOutIdList = params.docOutIdListIfParent,
                    operationType = params.currentTypeTask,
                    cellConditionToCell = Pair(settings.cellCondition, params.cell),
                    tareConditionToTare = Pair(settings.tareCondition, params.tare),
                    isGroupByCell = settings.groupByCellForCutCell,
                    isGroupBySn = settings.groupBySnCondition,
                    isGroupByUnitId = params.template.isCheckUnitTask,
                    packByTask = params.packByTask,
                    isUseAttributes = params.template.additionalFormsSettings.isUseAdditionalForms,
                    attributesToGroupBy = params.attributesToGroupBy.orEmpty(),
                    filterItems = params.filterItems,
                    searchFilterValue = params.searchFilterValue.orEmpty(),
                    useMarking = params.template.markingSettings.isMarkingsDoc,
                    withKits = params.withKits,
                    limit = params.limit,
                    offset = params.offset
                )
            }
        }
    }

    /**
     * Returns DISCREPANCY rows. Its settings object exposes grouping as isGroupByCell and
     * isGroupBySn rather than groupByCellForCutCell and groupBySnCondition.
     */
    private fun getRowsDiscrepancy(params: Params): Either<Failure, List<DocDetails>> {
        return if (params.currentTypeTask == OperationType.INSERT && params.template.isUseSelectLogAsInsertTask) {
            val settings = docFilterDataSettings.getDiscrepancyInsertSettings(
                OperationType.INSERT,
                params.template,
                TypeFilterCutViewInCells.ARTS,
                params.taskSettings.useCellMode != UseCell.NONE
                        && listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS).contains(params.taskSettings.enterCellType)
            )
            // The discrepancy insert query takes only cell and tare conditions, filters, search
            // and paging.
            docFilterDataRepo.getRowsByFilterDiscrepancyInsert(
                docOutIdList = params.docOutIdListIfParent,
                operationType = params.currentTypeTask,
                cellConditionToCell = Pair(settings.cellCondition, params.cell),
                tareConditionToTare = Pair(settings.tareCondition, params.tare),
                filterItems = params.filterItems,
                searchFilterValue = params.searchFilterValue.orEmpty(),
                limit = params.limit,
                offset = params.offset
            )
        } else {
            // The argument order is template, then operation type, unlike the other settings
            // calls; the cell filter requires GROUP.
            val settings = docFilterDataSettings.getDiscrepancySettings(
                params.template,
                params.currentTypeTask,
                TypeFilterCutViewInCells.ARTS,
                params.taskSettings.useCellMode != UseCell.NONE
                        && listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS).contains(params.taskSettings.enterCellType)
                        && params.taskSettings.groupCellType == GroupCellType.GROUP
            )
            // Kit handling follows the same isMarking split as the other filters, with grouping
            // flags taken from the discrepancy settings.
            if (params.kit != null) {
                if (params.kit.isMarking) {
                    docFilterDataRepo.getRowsInMarkingKitByFilterLostSelect(
                        docOutIdList = params.docOutIdListIfParent,
                        kitArtId = params.kit.artId,
                        kitBarcodeFull = params.kit.barcodeFull.orEmpty(),
                        operationType = params.currentTypeTask,
                        cellConditionToCell = Pair(settings.cellCondition, params.cell),
                        tareConditionToTare = Pair(settings.tareCondition, params.tare),
                        isGroupByCell = settings.isGroupByCell,
                        isGroupBySn = settings.isGroupBySn,
                        isGroupByUnitId = params.template.isCheckUnitTask,
                        isUseAttributes = params.template.additionalFormsSettings.isUseAdditionalForms,
                        attributesToGroupBy = params.attributesToGroupBy.orEmpty(),
                        filterItems = params.filterItems,
                        searchFilterValue = params.searchFilterValue.orEmpty(),
                        qtyIfTaskNull = params.kit.qtyIfTaskNull,
                        limit = params.limit,
                        offset = params.offset,
                    )
                } else {
                    docFilterDataRepo.getRowsInKitByFilterLostSelect(
                        docOutIdList = params.docOutIdListIfParent,
                        kitArtId = params.kit.artId,
                        operationType = params.currentTypeTask,
                        cellConditionToCell = Pair(settings.cellCondition, params.cell),
                        tareConditionToTare = Pair(settings.tareCondition, params.tare),
                        isGroupByCell = settings.isGroupByCell,
                        isGroupBySn = settings.isGroupBySn,
                        isGroupByUnitId = params.template.isCheckUnitTask,
                        isUseAttributes = params.template.additionalFormsSettings.isUseAdditionalForms,
                        attributesToGroupBy = params.attributesToGroupBy.orEmpty(),
                        filterItems = params.filterItems,
                        searchFilterValue = params.searchFilterValue.orEmpty(),
                        qtyIfTaskNull = params.kit.qtyIfTaskNull,
                        limit = params.limit,
                        offset = params.offset,
                    )
                }
            } else {
                // Plain discrepancy query. Apart from the plain all-data query, it is the only one
                // here that takes both a pack condition and grouping flags.
                docFilterDataRepo.getRowsByFilterDiscrepancy(
                    docOutIdList = params.docOutIdListIfParent,
                    operationType = params.currentTypeTask,
                    cellConditionToCell = Pair(settings.cellCondition, params.cell),
                    tareConditionToTare = Pair(settings.tareCondition, params.tare),
                    packConditionToPack = Pair(settings.packCondition, params.pack),
                    isGroupByCell = settings.isGroupByCell,
                    isGroupBySn = settings.isGroupBySn,
                    isGroupByUnitId = params.template.isCheckUnitTask,
                    packByTask = params.packByTask,
                    isUseAttributes = params.template.additionalFormsSettings.isUseAdditionalForms,
                    attributesToGroupBy = params.attributesToGroupBy.orEmpty(),
                    filterItems = params.filterItems,
                    searchFilterValue = params.searchFilterValue.orEmpty(),
                    useMarking = params.template.markingSettings.isMarkingsDoc,
                    withKits = params.withKits,
                    limit = params.limit,
                    offset = params.offset,
                )
            }
        }
    }


}
