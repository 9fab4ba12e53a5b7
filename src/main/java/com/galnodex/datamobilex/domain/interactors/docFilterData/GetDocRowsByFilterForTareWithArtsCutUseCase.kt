/*
 * Loads the document rows for a view cut by tare, under one of five row filters. `run` sends each
 * request to one private method per filter. Each of those methods picks an insert path when the
 * operation is INSERT and the template's `isUseSelectLogAsInsertTask` is set, and a general path
 * otherwise. Each path first builds settings through `DocFilterDataSettings`, always with cut type
 * TARE and the tare filter off. It then pairs the returned conditions with the tare and pack from
 * `Params` and hands them, with the cell, parent document ids and filter items, to one
 * `DocFilterDataRepository` query whose `Either` comes back unchanged.
 */
package com.galnodex.datamobilex.domain.interactors.docFilterData

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.TypeFilterCutViewInTare
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.DocFilterDataRepository

/**
 * Runs through the `UseCase` base and yields either a `Failure` or the list of `DocDetails` found
 * by the chosen repository query.
 */
class GetDocRowsByFilterForTareWithArtsCutUseCase(
    private val docFilterDataRepo: DocFilterDataRepository,
    settingsManager: SettingsManager
) : UseCase<List<DocDetails>, GetDocRowsByFilterForTareWithArtsCutUseCase.Params>() {

    /**
     * Built once from the injected `settingsManager` and reused by every call; each settings
     * object below is derived per call from the template and operation type in `Params`.
     */
    private val docFilterDataSettings = DocFilterDataSettings(settingsManager)

    /**
     * The `when` has no else branch, so it must cover every `DMDocFilters` value; adding a filter
     * value stops this from compiling until a branch and query are added. For example, `TASK` with
     * operation INSERT and `isUseSelectLogAsInsertTask` true ends in
     * `getRowsByFilterTaskInsertByTare`, while any other operation type takes the general task
     * query even when that flag is set.
     */
    override suspend fun run(params: Params): Either<Failure, List<DocDetails>> {
        return when (params.selectedFilter) {
            DMDocFilters.ALL_DATA -> getRowsAllData(params = params)

            DMDocFilters.SELECTED -> getRowsSelected(params = params)

            DMDocFilters.LOST_SELECT -> getRowsLostSelect(params = params)

            DMDocFilters.TASK -> getRowsTask(params = params)

            DMDocFilters.DISCREPANCY -> getRowsDiscrepancy(params = params)
        }
    }

    /**
     * Both conditions must hold for the insert path: the operation must be INSERT and the template
     * flag must be set. Only the general path passes the pack condition, the grouping flags and
     * `isEmptyLogShow`, which is taken from the template's `isDeleteLeftTaskQty`.
     */
    private fun getRowsAllData(params: Params): Either<Failure, List<DocDetails>> {
        return if (
            params.currentTypeTask == OperationType.INSERT &&
            params.template.isUseSelectLogAsInsertTask
        ) {
            // The insert query gets only the tare condition paired with `params.tare`, plus the
            // cell, parent ids and filter items; operation type and grouping are not passed.
            docFilterDataSettings.getAllDataInsertSettingsTare(
                operationType = params.currentTypeTask,
                template = params.template,
                typeCut = TypeFilterCutViewInTare.TARE,
                useTareFilter = false
            ).let { settings ->
                docFilterDataRepo.getRowsByFilterAllDataInsertByTare(
                    docOutIdList = params.docOutIdListIfParent,
                    cell = params.cell,
                    tareConditionToTare = settings.tareCondition to params.tare,
                    filterItems = params.filterItems
                )
            }
        } else {
            // Grouping by tare and serial number comes from the settings, while grouping by unit
            // id comes straight from the template's `isCheckUnitTask`. The box-pack argument is a
            // fixed pair whose flag is false.
            docFilterDataSettings.getAllDataSettingsTare(
                operationType = params.currentTypeTask,
                template = params.template,
                typeCut = TypeFilterCutViewInTare.TARE,
                useTareFilter = false
            ).let { settings ->
                docFilterDataRepo.getRowsByFilterAllDataByTare(
                    docOutIdList = params.docOutIdListIfParent,
                    operationType = params.currentTypeTask,
                    cell = params.cell,
                    tareConditionToTare = settings.tareCondition to params.tare,
                    packConditionToPack = settings.packCondition to params.pack,
                    isGroupByTare = settings.groupByTareForCutTare,
                    isGroupBySn = settings.groupBySnCondition,
                    isGroupByUnitId = params.template.isCheckUnitTask,
                    isEmptyLogShow = params.template.isDeleteLeftTaskQty,
                    useBoxPackToBoxPack = false to "",
                    filterItems = params.filterItems
                )
            }
        }
    }

    /**
     * Neither selected path passes any grouping flag. The general path adds the operation type and
     * the pack condition paired with `params.pack`.
     */
    private fun getRowsSelected(params: Params): Either<Failure, List<DocDetails>> {
        return if (
            params.currentTypeTask == OperationType.INSERT &&
            params.template.isUseSelectLogAsInsertTask
        ) {
            docFilterDataSettings.getSelectedInsertSettingsTare(
                operationType = params.currentTypeTask,
                template = params.template,
                typeCut = TypeFilterCutViewInTare.TARE,
                useTareFilter = false
            ).let { settings ->
                docFilterDataRepo.getRowsByFilterSelectedInsertByTare(
                    docOutIdList = params.docOutIdListIfParent,
                    cell = params.cell,
                    tareConditionToTare = settings.tareCondition to params.tare,
                    filterItems = params.filterItems
                )
            }
        } else {
            // Unlike the all-data path, this settings call is `getTareSelectedSettings`, and the
            // repository call passes the cell before the operation type. The arguments are named,
            // so their order does not change which value reaches which parameter.
            docFilterDataSettings.getTareSelectedSettings(
                operationType = params.currentTypeTask,
                template = params.template,
                typeCut = TypeFilterCutViewInTare.TARE,
                useTareFilter = false
            ).let { settings ->
                docFilterDataRepo.getRowsByFilterSelectedByTare(
                    docOutIdList = params.docOutIdListIfParent,
                    cell = params.cell,
                    operationType = params.currentTypeTask,
                    tareConditionToTare = settings.tareCondition to params.tare,
                    packConditionToPack = settings.packCondition to params.pack,
                    useBoxPackToBoxPack = false to "",
                    filterItems = params.filterItems
                )
            }
        }
    }

    /**
     * The insert path here groups by tare from `groupByTareForCutTare`. The general path adds
     * serial-number grouping and unit-id grouping, but neither path passes a pack condition.
     */
    private fun getRowsLostSelect(params: Params): Either<Failure, List<DocDetails>> {
        return if (
            params.currentTypeTask == OperationType.INSERT &&
            params.template.isUseSelectLogAsInsertTask
        ) {
            docFilterDataSettings.getTareLostSelectInsertSettings(
                operationType = params.currentTypeTask,
                template = params.template,
                typeCut = TypeFilterCutViewInTare.TARE,
                useTareFilter = false
            ).let { settings ->
                docFilterDataRepo.getRowsByFilterLostSelectInsertByTare(
                    docOutIdList = params.docOutIdListIfParent,
                    cell = params.cell,
                    tareConditionToTare = settings.tareCondition to params.tare,
                    isGroupByTare = settings.groupByTareForCutTare,
                    filterItems = params.filterItems
                )
            }
        } else {
            // The repository method name `getRowsByFilterLostSelectedByTare` differs from the
            // insert method `getRowsByFilterLostSelectInsertByTare`, so take care to call the
            // right one when editing.
            docFilterDataSettings.getTareLostSelectSettings(
                operationType = params.currentTypeTask,
                template = params.template,
                typeCut = TypeFilterCutViewInTare.TARE,
                useTareFilter = false
            ).let { settings ->
                docFilterDataRepo.getRowsByFilterLostSelectedByTare(
                    docOutIdList = params.docOutIdListIfParent,
                    cell = params.cell,
                    operationType = params.currentTypeTask,
                    tareConditionToTare = settings.tareCondition to params.tare,
                    isGroupByTare = settings.groupByTareForCutTare,
                    isGroupBySn = settings.groupBySnCondition,
                    isGroupByUnitId = params.template.isCheckUnitTask,
                    useBoxPackToBoxPack = false to "",
                    filterItems = params.filterItems
                )
            }
        }
    }

    /**
     * The task paths mirror the lost-select paths: tare grouping on both, and serial-number and
     * unit-id grouping only on the general one. No pack condition is passed.
     */
    private fun getRowsTask(params: Params): Either<Failure, List<DocDetails>> {
        return if (
            params.currentTypeTask == OperationType.INSERT &&
            params.template.isUseSelectLogAsInsertTask
        ) {
            docFilterDataSettings.getTareTaskInsertSettings(
                operationType = params.currentTypeTask,
                template = params.template,
                typeCut = TypeFilterCutViewInTare.TARE,
                useTareFilter = false
            ).let { settings ->
                docFilterDataRepo.getRowsByFilterTaskInsertByTare(
                    docOutIdList = params.docOutIdListIfParent,
                    cell = params.cell,
                    tareConditionToTare = settings.tareCondition to params.tare,
                    isGroupByTare = settings.groupByTareForCutTare,
                    filterItems = params.filterItems
                )
            }
        } else {
            // This is the only settings call in the class that also receives `params.tare`, so the
            // tare condition built here can depend on the tare value. The same tare is then paired
            // with that condition again for the query.
            docFilterDataSettings.getTareTaskSettings(
                operationType = params.currentTypeTask,
                template = params.template,
                typeCut = TypeFilterCutViewInTare.TARE,
                useTareFilter = false,
                tare = params.tare
            ).let { settings ->
                docFilterDataRepo.getRowsByFilterTaskByTare(
                    docOutIdList = params.docOutIdListIfParent,
                    cell = params.cell,
                    operationType = params.currentTypeTask,
                    tareConditionToTare = settings.tareCondition to params.tare,
                    isGroupByTare = settings.groupByTareForCutTare,
                    isGroupBySn = settings.groupBySnCondition,
                    isGroupByUnitId = params.template.isCheckUnitTask,
                    useBoxPackToBoxPack = false to "",
                    filterItems = params.filterItems
                )
            }
        }
    }

    /**
     * The discrepancy insert query is the only insert query here that is also given the operation
     * type. Even so, on this path the operation type is always INSERT.
     */
    private fun getRowsDiscrepancy(params: Params): Either<Failure, List<DocDetails>> {
        return if (
            params.currentTypeTask == OperationType.INSERT &&
            params.template.isUseSelectLogAsInsertTask
        ) {
            docFilterDataSettings.getTareDiscrepancyInsertSettings(
                operationType = params.currentTypeTask,
                template = params.template,
                typeCut = TypeFilterCutViewInTare.TARE,
                useTareFilter = false
            ).let { settings ->
                docFilterDataRepo.getRowsByFilterDiscrepancyInsertByTare(
                    docOutIdList = params.docOutIdListIfParent,
                    cell = params.cell,
                    operationType = params.currentTypeTask,
                    tareConditionToTare = settings.tareCondition to params.tare,
                    filterItems = params.filterItems
                )
            }
        } else {
            // Arguments are named, so giving `template` before `operationType` has no effect on
            // the call.
            docFilterDataSettings.getTareDiscrepancySettings(
                template = params.template,
                operationType = params.currentTypeTask,
                typeCut = TypeFilterCutViewInTare.TARE,
                useTareFilter = false
            ).let { settings ->
                docFilterDataRepo.getRowsByFilterDiscrepancyByTare(
                    docOutIdList = params.docOutIdListIfParent,
                    cell = params.cell,
                    operationType = params.currentTypeTask,
                    tareConditionToTare = settings.tareCondition to params.tare,
                    packConditionToPack = settings.packCondition to params.pack,
                    isGroupByTare = settings.isGroupByTare,
                    isGroupBySn = settings.isGroupBySn,
                    isGroupByUnitId = params.template.isCheckUnitTask,
                    useBoxPackToBoxPack = false to "",
                    filterItems = params.filterItems
                )
            }
        }
    }

    /**
     * Carries one request. `selectedFilter` picks the method. `currentTypeTask` and `template`
     * pick the path and feed the settings. `tare` and `pack` are paired with the conditions from
     * the settings, and the cell, parent document ids and filter items go unchanged to every
     * query.
     */
    data class Params(
        val selectedFilter: DMDocFilters,
        val currentTypeTask: OperationType,
        val template: Template,
        val docOutIdListIfParent: List<String>,
        val tableTask: String,
        val tableLog: String,
        val tare: String,
        val cell: Cell,
        val pack: String,
        val filterItems: List<DocFilterItem>
    )
}
