/*
 * Turns a document template, the current operation type, the cut-view filter and a user filter
 * flag into small immutable records of booleans. These records say which filter conditions (cell,
 * tare, pack) and which groupings (by cell, by tare, by serial number) apply to one view of
 * document data. Each public method serves one view: a cell family driven by
 * TypeFilterCutViewInCells and a tare family driven by TypeFilterCutViewInTare. Every method first
 * computes base flags from the current operation's template settings and lets the cut-view clear
 * them. Most then apply a rule for templates that use both operations, and each finally merges the
 * user filter flag. SettingsManager is the only state the class holds.
 */
package com.galnodex.datamobilex.domain.interactors.docFilterData

import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.enums.GroupCellType
import com.galnodex.datamobilex.common.enums.GroupSnType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.TypeFilterCutViewInCells
import com.galnodex.datamobilex.common.enums.TypeFilterCutViewInTare
import com.galnodex.datamobilex.common.enums.UseCell
import com.galnodex.datamobilex.common.enums.UsePack
import com.galnodex.datamobilex.common.enums.UseSN
import com.galnodex.datamobilex.common.enums.UseTareMode
import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.core.manager.SettingsManager

/**
 * Класс содержит логику условий фильтрации.
 */
class DocFilterDataSettings constructor(private val settingsManager: SettingsManager) {

    /**
     * Возвращает все настройки фильтрации (BINDING)
     * @param operationType - текущий тип операции
     * @param template - текущий шаблон
     * @param typeCut - текущее значение фильтра "По ячейкам"
     */
    fun getAllDataSettings(
        operationType: OperationType,
        template: Template,
        typeCut: TypeFilterCutViewInCells,
        useCellFilter: Boolean
    ): AllDataSettings {
        // Calls settingsManager.template() on each invocation and uses only its
        // usePackConditionInDoc switch, which gates the pack condition for both operations. The
        // three flags are declared without values and assigned in every branch of the when, which
        // Kotlin's definite-assignment check requires before they are read.
        val templateSettings = settingsManager.template()
        // A val because nothing after the when touches it: the cut-view filter, the serial checks
        // and useCellFilter never change the pack condition in this method.
        val isUsePackCondition: Boolean
        // A var because the CELLS cut-view below can clear it after the when has set it.
        var isUseCellCondition: Boolean
        // The tare flag shares its enterCellType and groupCellType terms with the cell flag, so
        // the two move together when either of those settings changes; the CELLS cut-view clears
        // it as well.
        var isUseTareCondition: Boolean

        // Only SELECT and INSERT read the template. For any other OperationType all three
        // conditions stay false, and isNeedGroupByCell and both serial checks are false too. The
        // result then has cellCondition equal to useCellFilter and groupByCellForCutCell equal to
        // whether typeCut is CELLS, with every other field false.
        when (operationType) {
            OperationType.SELECT -> {
                // Pack needs both the global usePackConditionInDoc switch and a
                // selectSettings.usePackMode other than NOT_USE; either one being off gives false.
                isUsePackCondition = templateSettings.usePackConditionInDoc
                        && template.selectSettings.usePackMode != UsePack.NOT_USE
                // Three terms must all hold: useCellMode is not NONE, enterCellType is BEFORE_ART
                // or BEFORE_ART_ALWAYS, and groupCellType is GROUP. Example: useCellMode set,
                // enterCellType BEFORE_ART and groupCellType GROUP give true; the same template
                // with any other enterCellType gives false.
                isUseCellCondition = template.selectSettings.useCellMode != UseCell.NONE
                        && template.selectSettings.enterCellType in listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS)
                        && template.selectSettings.groupCellType == GroupCellType.GROUP
                // Tare keeps the enterCellType and groupCellType terms of the cell condition and
                // only swaps the first term for useTareMode. A template whose cells are not
                // grouped therefore never gets a tare condition here, whatever its useTareMode
                // says.
                isUseTareCondition = template.selectSettings.useTareMode != UseTareMode.NOT_USE
                        && template.selectSettings.enterCellType in listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS)
                        && template.selectSettings.groupCellType == GroupCellType.GROUP
            }
            // Mirrors the SELECT branch field for field but reads insertSettings, so the flags
            // follow the settings of the current operation only and never mix the two setting
            // blocks.
            OperationType.INSERT -> {
                isUsePackCondition = templateSettings.usePackConditionInDoc
                        && template.insertSettings.usePackMode != UsePack.NOT_USE
                // The INSERT cell condition uses the same three terms as for SELECT, read from
                // insertSettings; changing a select setting never affects an INSERT result in this
                // branch.
                isUseCellCondition = template.insertSettings.useCellMode != UseCell.NONE
                        && template.insertSettings.enterCellType in listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS)
                        && template.insertSettings.groupCellType == GroupCellType.GROUP
                isUseTareCondition = template.insertSettings.useTareMode != UseTareMode.NOT_USE
                        && template.insertSettings.enterCellType in listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS)
                        && template.insertSettings.groupCellType == GroupCellType.GROUP
            }
            else -> {
                // Explicit false keeps the flags definitely assigned for operation types outside
                // SELECT and INSERT.
                isUsePackCondition = false
                isUseCellCondition = false
                isUseTareCondition = false
            }
        }

        // Set only from typeCut and later OR-ed into groupByCellForCutCell, so choosing the CELLS
        // cut-view turns cell grouping on even for a template that would not group by cell on its
        // own.
        val isGroupByCellForCutCell: Boolean
        // The CELLS cut-view clears both conditions computed from the template; useCellFilter is
        // merged later and can still set cellCondition. Example: a fully cell-enabled SELECT
        // template with typeCut CELLS and useCellFilter false yields cellCondition false,
        // tareCondition false and groupByCellForCutCell true.
        if (typeCut == TypeFilterCutViewInCells.CELLS) {
            isUseCellCondition = false
            isUseTareCondition = false
            isGroupByCellForCutCell = true
        } else isGroupByCellForCutCell = false

        // Serial grouping for SELECT needs a useSnMode other than NOT_USE and groupSnType GROUP.
        // Because operationType holds a single value, at most one of this check and its INSERT
        // twin can be true, and the result field is their OR.
        val selectBySnCondition =
            operationType == OperationType.SELECT
                    && template.selectSettings.useSnMode != UseSN.NOT_USE
                    && template.selectSettings.groupSnType == GroupSnType.GROUP

        // Is false for SELECT because of its first term, so insert serial settings cannot add a
        // grouping while the operation is SELECT.
        val insertBySnCondition =
            operationType == OperationType.INSERT
                    && template.insertSettings.useSnMode != UseSN.NOT_USE
                    && template.insertSettings.groupSnType == GroupSnType.GROUP

        // useCellFilter is OR-ed in last, so it overrides both the template and the CELLS cut-view
        // for cellCondition; tare and pack have no user override here. Cell grouping is true when
        // either the template asks for it through isNeedGroupByCell or the cut-view is CELLS.
        return AllDataSettings(
            cellCondition = useCellFilter || isUseCellCondition,
            tareCondition = isUseTareCondition,
            packCondition = isUsePackCondition,
            groupByCellForCutCell = isNeedGroupByCell(operationType, template) || isGroupByCellForCutCell,
            groupBySnCondition = selectBySnCondition || insertBySnCondition
        )
    }

    /**
     * Возвращает все настройки фильтрации (DISCREPANCY)
     * @param operationType - текущий тип операции
     * @param template - текущий шаблон
     * @param typeCut - текущее значение фильтра "По ячейкам"
     */
    fun getDiscrepancySettings(
        template: Template,
        operationType: OperationType,
        typeCut: TypeFilterCutViewInCells,
        useCellFilter: Boolean
    ): DiscrepancySettings {
        // Takes template before operationType, as getTareDiscrepancySettings does, while the other
        // methods take operationType first. The types differ, so a swapped positional call does
        // not compile. Base flags, pack included, are computed as in getAllDataSettings.
        val templateSettings = settingsManager.template()
        val isUsePackCondition: Boolean
        var isUseCellCondition: Boolean
        var isUseTareCondition: Boolean

        // The branch logic matches getAllDataSettings; this method starts to differ only after the
        // when.
        when (operationType) {
            OperationType.SELECT -> {
                isUsePackCondition = templateSettings.usePackConditionInDoc
                        && template.selectSettings.usePackMode != UsePack.NOT_USE
                isUseCellCondition = template.selectSettings.useCellMode != UseCell.NONE
                        && template.selectSettings.enterCellType in listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS)
                        && template.selectSettings.groupCellType == GroupCellType.GROUP
                isUseTareCondition = template.selectSettings.useTareMode != UseTareMode.NOT_USE
                        && template.selectSettings.enterCellType in listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS)
                        && template.selectSettings.groupCellType == GroupCellType.GROUP
            }
            OperationType.INSERT -> {
                isUsePackCondition = templateSettings.usePackConditionInDoc
                        && template.insertSettings.usePackMode != UsePack.NOT_USE
                isUseCellCondition = template.insertSettings.useCellMode != UseCell.NONE
                        && template.insertSettings.enterCellType in listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS)
                        && template.insertSettings.groupCellType == GroupCellType.GROUP
                isUseTareCondition = template.insertSettings.useTareMode != UseTareMode.NOT_USE
                        && template.insertSettings.enterCellType in listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS)
                        && template.insertSettings.groupCellType == GroupCellType.GROUP

            }
            else -> {
                isUsePackCondition = false
                isUseCellCondition = false
                isUseTareCondition = false
            }
        }

        // Here the CELLS cut-view only clears the two conditions and yields no grouping flag;
        // isGroupByCell in the result comes from the template alone.
        if (typeCut == TypeFilterCutViewInCells.CELLS) {
            isUseCellCondition = false
            isUseTareCondition = false
        }

        // Runs after the cut-view step and clears cell and tare whenever insert and select are
        // both in use, whatever the current operationType; pack is left as computed. Example:
        // SELECT with full cell settings and both isUseOperation flags true gives cellCondition
        // equal to useCellFilter and tareCondition false.
        if(template.insertSettings.isUseOperation && template.selectSettings.isUseOperation) {
            isUseCellCondition = false
            isUseTareCondition = false
        }

        val selectBySnCondition =
            operationType == OperationType.SELECT
                    && template.selectSettings.useSnMode != UseSN.NOT_USE
                    && template.selectSettings.groupSnType == GroupSnType.GROUP

        val insertBySnCondition =
            operationType == OperationType.INSERT
                    && template.insertSettings.useSnMode != UseSN.NOT_USE
                    && template.insertSettings.groupSnType == GroupSnType.GROUP

        // typeCut stays out of grouping in this result: switching to the CELLS cut-view changes
        // cellCondition and tareCondition but never isGroupByCell or isGroupBySn.
        return DiscrepancySettings(
            cellCondition = useCellFilter || isUseCellCondition,
            tareCondition = isUseTareCondition,
            packCondition = isUsePackCondition,
            isGroupByCell = isNeedGroupByCell(operationType, template),
            isGroupBySn = selectBySnCondition || insertBySnCondition
        )
    }

    /**
     * Возвращает все настройки фильтрации (TASK)
     * @param operationType - текущий тип операции
     * @param template - текущий шаблон
     * @param typeCut - текущее значение фильтра "По ячейкам"
     */
    fun getTaskSettings(
        operationType: OperationType,
        template: Template,
        typeCut: TypeFilterCutViewInCells,
        useCellFilter: Boolean,
        cell: String
    ): TaskSettings {
        // Needs no SettingsManager and returns no pack flag. Besides the usual inputs it takes the
        // cell string, which the return uses to decide whether the template's cell condition may
        // apply at all.
        var isUseCellCondition: Boolean
        var isUseTareCondition: Boolean

        // Same base computation as the other cell methods, without the pack flag; any operation
        // other than SELECT or INSERT leaves both flags false.
        when (operationType) {
            OperationType.SELECT -> {
                isUseCellCondition = template.selectSettings.useCellMode != UseCell.NONE
                        && template.selectSettings.enterCellType in listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS)
                        && template.selectSettings.groupCellType == GroupCellType.GROUP
                isUseTareCondition = template.selectSettings.useTareMode != UseTareMode.NOT_USE
                        && template.selectSettings.enterCellType in listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS)
                        && template.selectSettings.groupCellType == GroupCellType.GROUP
            }
            OperationType.INSERT -> {
                isUseCellCondition = template.insertSettings.useCellMode != UseCell.NONE
                        && template.insertSettings.enterCellType in listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS)
                        && template.insertSettings.groupCellType == GroupCellType.GROUP
                isUseTareCondition = template.insertSettings.useTareMode != UseTareMode.NOT_USE
                        && template.insertSettings.enterCellType in listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS)
                        && template.insertSettings.groupCellType == GroupCellType.GROUP
            }
            else -> {
                isUseCellCondition = false
                isUseTareCondition = false
            }
        }

        val isGroupByCellForCutCell: Boolean
        // Clears the conditions and sets the grouping flag from the CELLS cut-view, as
        // getAllDataSettings does.
        if (typeCut == TypeFilterCutViewInCells.CELLS) {
            isUseCellCondition = false
            isUseTareCondition = false
            isGroupByCellForCutCell = true
        } else isGroupByCellForCutCell = false

        // Applied after the cut-view step, so either rule alone is enough to clear cell and tare;
        // the cell string and useCellFilter are weighed only afterwards.
        if(template.insertSettings.isUseOperation && template.selectSettings.isUseOperation) {
            isUseCellCondition = false
            isUseTareCondition = false
        }

        // Serial grouping ignores the cell string, the cut-view and the both-operations rule that
        // cleared cell and tare above.
        val selectBySnCondition =
            operationType == OperationType.SELECT
                    && template.selectSettings.useSnMode != UseSN.NOT_USE
                    && template.selectSettings.groupSnType == GroupSnType.GROUP

        val insertBySnCondition =
            operationType == OperationType.INSERT
                    && template.insertSettings.useSnMode != UseSN.NOT_USE
                    && template.insertSettings.groupSnType == GroupSnType.GROUP

        // cellCondition resolves in order. useCellFilter true gives true; otherwise a cell that is
        // not blank passes the template flag through; an empty or whitespace-only cell gives
        // false. Example: with useCellFilter false, a fully cell-enabled INSERT template gives
        // true for a non-blank cell and false for a blank one. tareCondition does not look at the
        // cell string.
        return TaskSettings(
            cellCondition = if(useCellFilter) true else if(cell.isNotBlank()) isUseCellCondition else false,
            tareCondition = isUseTareCondition,
            groupByCellForCutCell = isNeedGroupByCell(operationType, template) || isGroupByCellForCutCell,
            groupBySnCondition = selectBySnCondition || insertBySnCondition
        )
    }

    /**
     * Возвращает все настройки фильтрации (SELECTED)
     * @param operationType - текущий тип операции
     * @param template - текущий шаблон
     * @param typeCut - текущее значение фильтра "По ячейкам"
     */
    fun getSelectedSettings(
        operationType: OperationType,
        template: Template,
        typeCut: TypeFilterCutViewInCells,
        useCellFilter: Boolean
    ): SelectedSettings {
        // Reads usePackConditionInDoc like getAllDataSettings but builds the smallest cell-family
        // record, with only cell, tare and pack conditions and no grouping flags.
        val templateSettings = settingsManager.template()
        val isUsePackCondition: Boolean
        var isUseCellCondition: Boolean
        var isUseTareCondition: Boolean

        when (operationType) {
            OperationType.SELECT -> {
                isUsePackCondition = templateSettings.usePackConditionInDoc
                        && template.selectSettings.usePackMode != UsePack.NOT_USE
                isUseCellCondition = template.selectSettings.useCellMode != UseCell.NONE
                        && template.selectSettings.enterCellType in listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS)
                        && template.selectSettings.groupCellType == GroupCellType.GROUP
                isUseTareCondition = template.selectSettings.useTareMode != UseTareMode.NOT_USE
                        && template.selectSettings.enterCellType in listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS)
                        && template.selectSettings.groupCellType == GroupCellType.GROUP
            }
            OperationType.INSERT -> {
                isUsePackCondition = templateSettings.usePackConditionInDoc
                        && template.insertSettings.usePackMode != UsePack.NOT_USE
                isUseCellCondition = template.insertSettings.useCellMode != UseCell.NONE
                        && template.insertSettings.enterCellType in listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS)
                        && template.insertSettings.groupCellType == GroupCellType.GROUP
                isUseTareCondition = template.insertSettings.useTareMode != UseTareMode.NOT_USE
                        && template.insertSettings.enterCellType in listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS)
                        && template.insertSettings.groupCellType == GroupCellType.GROUP
            }

            else -> {
                isUsePackCondition = false
                isUseCellCondition = false
                isUseTareCondition = false
            }
        }

        // SelectedSettings has no grouping field, so the CELLS cut-view leaves no trace in the
        // result beyond the cleared cell and tare conditions.
        if (typeCut == TypeFilterCutViewInCells.CELLS) {
            isUseCellCondition = false
            isUseTareCondition = false
        }

        // Both the cell and tare conditions are cleared when both operations are used.
        // useCellFilter is applied in the return and still forces cellCondition to true.
        if(template.insertSettings.isUseOperation && template.selectSettings.isUseOperation) {
            isUseCellCondition = false
            isUseTareCondition = false
        }


        // Example: INSERT with full cell settings, typeCut not CELLS, only
        // insertSettings.isUseOperation true and useCellFilter false gives cellCondition true.
        // Making selectSettings.isUseOperation true as well gives false, while packCondition stays
        // whatever the INSERT branch computed.
        return SelectedSettings(
            cellCondition       = if(useCellFilter) true else isUseCellCondition,
            tareCondition       = isUseTareCondition,
            packCondition       = isUsePackCondition
        )
    }

    /**
     * Возвращает все настройки фильтрации (LOST SELECT)
     * @param operationType - текущий тип операции
     * @param template - текущий шаблон
     * @param typeCut - текущее значение фильтра "По ячейкам"
     */
    fun getLostSelectSettings(
        operationType: OperationType,
        template: Template,
        typeCut: TypeFilterCutViewInCells,
        useCellFilter: Boolean
    ): LostSelectSettings {
        // Carries cell and tare only, with no pack flag, so SettingsManager is not read; the steps
        // are those of getTaskSettings without the cell string check.
        var isUseCellCondition: Boolean
        var isUseTareCondition: Boolean

        when (operationType) {
            OperationType.SELECT -> {
                isUseCellCondition = template.selectSettings.useCellMode != UseCell.NONE
                        && template.selectSettings.enterCellType in listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS)
                        && template.selectSettings.groupCellType == GroupCellType.GROUP
                isUseTareCondition = template.selectSettings.useTareMode != UseTareMode.NOT_USE
                        && template.selectSettings.enterCellType in listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS)
                        && template.selectSettings.groupCellType == GroupCellType.GROUP
            }
            OperationType.INSERT -> {
                isUseCellCondition = template.insertSettings.useCellMode != UseCell.NONE
                        && template.insertSettings.enterCellType in listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS)
                        && template.insertSettings.groupCellType == GroupCellType.GROUP
                isUseTareCondition = template.insertSettings.useTareMode != UseTareMode.NOT_USE
                        && template.insertSettings.enterCellType in listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS)
                        && template.insertSettings.groupCellType == GroupCellType.GROUP
            }

            else -> {
                isUseCellCondition = false
                isUseTareCondition = false
            }
        }

        val isGroupByCellForCutCell: Boolean
        if (typeCut == TypeFilterCutViewInCells.CELLS) {
            isUseCellCondition = false
            isUseTareCondition = false
            isGroupByCellForCutCell = true
        } else isGroupByCellForCutCell = false

        // Both clearing steps run before the return, where useCellFilter is applied. The user
        // filter therefore still wins over them for cellCondition, but nothing restores
        // tareCondition once cleared.
        if(template.insertSettings.isUseOperation && template.selectSettings.isUseOperation) {
            isUseCellCondition = false
            isUseTareCondition = false
        }

        val selectBySnCondition = operationType == OperationType.SELECT
                && template.selectSettings.useSnMode != UseSN.NOT_USE
                && template.selectSettings.groupSnType == GroupSnType.GROUP

        val insertBySnCondition = operationType == OperationType.INSERT
                && template.insertSettings.useSnMode != UseSN.NOT_USE
                && template.insertSettings.groupSnType == GroupSnType.GROUP

        // Grouping matches getAllDataSettings: cell grouping is the template's isNeedGroupByCell
        // OR the CELLS cut-view, and serial grouping is the OR of the SELECT and INSERT checks.
        return LostSelectSettings(
            cellCondition = if(useCellFilter) true else isUseCellCondition,
            tareCondition = isUseTareCondition,
            groupByCellForCutCell   = isNeedGroupByCell(operationType, template) || isGroupByCellForCutCell,
            groupBySnCondition      = selectBySnCondition || insertBySnCondition
        )
    }

    /**
     * Возвращает все настройки фильтрации (ALL DATA ИНСЕРТ)
     * @param operationType - текущий тип операции
     * @param template - текущий шаблон
     * @param typeCut - текущее значение фильтра "По ячейкам"
     */
    fun getAllDataInsertSettings(
        operationType: OperationType,
        template: Template,
        typeCut: TypeFilterCutViewInCells,
        useCellFilter: Boolean
    ): AllDataInsertSettings {
        // Differs from the other cell-family insert methods in where useCellFilter enters. It is
        // written into the flag before the return, so the both-operations rule evaluated in the
        // return can still override it.
        var isUseCellCondition: Boolean
        var isUseTareCondition: Boolean

        when (operationType) {
            OperationType.SELECT -> {
                isUseCellCondition = template.selectSettings.useCellMode != UseCell.NONE
                        && template.selectSettings.enterCellType in listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS)
                        && template.selectSettings.groupCellType == GroupCellType.GROUP
                isUseTareCondition = template.selectSettings.useTareMode != UseTareMode.NOT_USE
                        && template.selectSettings.enterCellType in listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS)
                        && template.selectSettings.groupCellType == GroupCellType.GROUP
            }
            OperationType.INSERT -> {
                isUseCellCondition = template.insertSettings.useCellMode != UseCell.NONE
                        && template.insertSettings.enterCellType in listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS)
                        && template.insertSettings.groupCellType == GroupCellType.GROUP
                isUseTareCondition = template.insertSettings.useTareMode != UseTareMode.NOT_USE
                        && template.insertSettings.enterCellType in listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS)
                        && template.insertSettings.groupCellType == GroupCellType.GROUP
            }
            else -> {
                isUseCellCondition = false
                isUseTareCondition = false
            }
        }

        val isGroupByCellForCutCell: Boolean
        // The cut-view clears both flags before useCellFilter is applied, so the user filter can
        // bring the cell flag back but not the tare flag.
        if (typeCut == TypeFilterCutViewInCells.CELLS) {
            isUseCellCondition = false
            isUseTareCondition = false
            isGroupByCellForCutCell = true
        } else isGroupByCellForCutCell = false

        // Example: both isUseOperation flags true, isUseSelectLogAsInsertTask false and
        // useCellFilter true give cellCondition false. With isUseSelectLogAsInsertTask true the
        // same call gives true. Applying useCellFilter in the return, as the sibling insert
        // methods do, would make the first case true.
        if(useCellFilter)
            isUseCellCondition = true

        // The serial checks are the same as in getAllDataSettings, but the result field is named
        // isGroupBySn rather than groupBySnCondition.
        val selectBySnCondition =
            operationType == OperationType.SELECT
                    && template.selectSettings.useSnMode != UseSN.NOT_USE
                    && template.selectSettings.groupSnType == GroupSnType.GROUP

        val insertBySnCondition =
            operationType == OperationType.INSERT
                    && template.insertSettings.useSnMode != UseSN.NOT_USE
                    && template.insertSettings.groupSnType == GroupSnType.GROUP

        // The both-operations rule in the insert methods has a third term: it applies only while
        // isUseSelectLogAsInsertTask is false. A template that uses the select log as the insert
        // task therefore keeps its cell and tare conditions even with both operations in use.
        return AllDataInsertSettings(
            cellCondition               = if(
                                              template.insertSettings.isUseOperation
                                              && template.selectSettings.isUseOperation
                                              && !template.isUseSelectLogAsInsertTask
                                          ) false else isUseCellCondition,

            tareCondition               = if(
                                              template.insertSettings.isUseOperation
                                              && template.selectSettings.isUseOperation
                                              && !template.isUseSelectLogAsInsertTask
                                          ) false else isUseTareCondition,

            groupByCellForCutCell       = isNeedGroupByCell(operationType, template) || isGroupByCellForCutCell,
            isGroupBySn                 = selectBySnCondition || insertBySnCondition
        )
    }

    /**
     * Возвращает все настройки фильтрации (DISCREPANCY ИНСЕРТ)
     * @param operationType - текущий тип операции
     * @param template - текущий шаблон
     * @param typeCut - текущее значение фильтра "По ячейкам"
     */
    fun getDiscrepancyInsertSettings(
        operationType: OperationType,
        template: Template,
        typeCut: TypeFilterCutViewInCells,
        useCellFilter: Boolean
    ): DiscrepancyInsertSettings {
        // Same base flags and CELLS cut-view handling as getAllDataInsertSettings, but no serial
        // grouping is produced and useCellFilter is merged differently in the return.
        var isUseCellCondition: Boolean
        var isUseTareCondition: Boolean

        when (operationType) {
            OperationType.SELECT -> {
                isUseCellCondition = template.selectSettings.useCellMode != UseCell.NONE
                        && template.selectSettings.enterCellType in listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS)
                        && template.selectSettings.groupCellType == GroupCellType.GROUP
                isUseTareCondition = template.selectSettings.useTareMode != UseTareMode.NOT_USE
                        && template.selectSettings.enterCellType in listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS)
                        && template.selectSettings.groupCellType == GroupCellType.GROUP
            }
            OperationType.INSERT -> {
                isUseCellCondition = template.insertSettings.useCellMode != UseCell.NONE
                        && template.insertSettings.enterCellType in listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS)
                        && template.insertSettings.groupCellType == GroupCellType.GROUP
                isUseTareCondition = template.insertSettings.useTareMode != UseTareMode.NOT_USE
                        && template.insertSettings.enterCellType in listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS)
                        && template.insertSettings.groupCellType == GroupCellType.GROUP
            }
            else -> {
                isUseCellCondition = false
                isUseTareCondition = false
            }
        }

        val isGroupByCellForCutCell: Boolean
        // The cut-view step runs before the return, so the both-operations rule and useCellFilter
        // see the flags it may have cleared.
        if (typeCut == TypeFilterCutViewInCells.CELLS) {
            isUseCellCondition = false
            isUseTareCondition = false
            isGroupByCellForCutCell = true
        } else isGroupByCellForCutCell = false

        // useCellFilter is OR-ed outside the conditional, so here it wins over the both-operations
        // rule, unlike in getAllDataInsertSettings. Example: with both operations used and
        // isUseSelectLogAsInsertTask false, useCellFilter true gives cellCondition true and false
        // gives false; tareCondition is false either way.
        return DiscrepancyInsertSettings(
            cellCondition               = useCellFilter || if(
                                              template.insertSettings.isUseOperation
                                              && template.selectSettings.isUseOperation
                                              && !template.isUseSelectLogAsInsertTask
                                          ) false else isUseCellCondition,

            tareCondition               = if(
                                              template.insertSettings.isUseOperation
                                              && template.selectSettings.isUseOperation
                                              && !template.isUseSelectLogAsInsertTask
                                          ) false else isUseTareCondition,

            groupByCellForCutCell       = isNeedGroupByCell(operationType, template) || isGroupByCellForCutCell
        )
    }

    /**
     * Возвращает все настройки фильтрации (TASK INSERT)
     * @param operationType - текущий тип операции
     * @param template - текущий шаблон
     * @param typeCut - текущее значение фильтра "По ячейкам"
     */
    fun getTaskInsertSettings(
        operationType: OperationType,
        template: Template,
        typeCut: TypeFilterCutViewInCells,
        useCellFilter: Boolean
    ): TaskInsertSettings {
        // Every step matches getDiscrepancyInsertSettings, so for the same arguments both return
        // the same three values, each in its own record type.
        var isUseCellCondition: Boolean
        var isUseTareCondition: Boolean

        when (operationType) {
            OperationType.SELECT -> {
                isUseCellCondition = template.selectSettings.useCellMode != UseCell.NONE
                        && template.selectSettings.enterCellType in listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS)
                        && template.selectSettings.groupCellType == GroupCellType.GROUP
                isUseTareCondition = template.selectSettings.useTareMode != UseTareMode.NOT_USE
                        && template.selectSettings.enterCellType in listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS)
                        && template.selectSettings.groupCellType == GroupCellType.GROUP
            }
            OperationType.INSERT -> {
                isUseCellCondition = template.insertSettings.useCellMode != UseCell.NONE
                        && template.insertSettings.enterCellType in listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS)
                        && template.insertSettings.groupCellType == GroupCellType.GROUP
                isUseTareCondition = template.insertSettings.useTareMode != UseTareMode.NOT_USE
                        && template.insertSettings.enterCellType in listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS)
                        && template.insertSettings.groupCellType == GroupCellType.GROUP
            }
            else -> {
                isUseCellCondition = false
                isUseTareCondition = false
            }
        }

        val isGroupByCellForCutCell: Boolean
        // Clears both conditions and sets cell grouping for the CELLS cut-view before the return
        // applies the both-operations rule.
        if (typeCut == TypeFilterCutViewInCells.CELLS) {
            isUseCellCondition = false
            isUseTareCondition = false
            isGroupByCellForCutCell = true
        } else isGroupByCellForCutCell = false

        // Unlike getTaskSettings, this method takes no cell string, so a blank cell cannot switch
        // the cell condition off. Cell grouping follows isNeedGroupByCell or the CELLS cut-view.
        return TaskInsertSettings(
            cellCondition               = useCellFilter || if(
                                              template.insertSettings.isUseOperation
                                              && template.selectSettings.isUseOperation
                                              && !template.isUseSelectLogAsInsertTask
                                          ) false else isUseCellCondition,

            tareCondition               = if(
                                              template.insertSettings.isUseOperation
                                              && template.selectSettings.isUseOperation
                                              && !template.isUseSelectLogAsInsertTask
                                          ) false else isUseTareCondition,

            groupByCellForCutCell       = isNeedGroupByCell(operationType, template) || isGroupByCellForCutCell
        )
    }

    /**
     * Возвращает все настройки фильтрации (SELECTED INSERT)
     * @param operationType - текущий тип операции
     * @param template - текущий шаблон
     * @param typeCut - текущее значение фильтра "По ячейкам"
     */
    fun getSelectedInsertSettings(
        operationType: OperationType,
        template: Template,
        typeCut: TypeFilterCutViewInCells,
        useCellFilter: Boolean
    ): SelectedInsertSettings {
        // Base flags and the conditions in the return follow getDiscrepancyInsertSettings; only
        // the cell grouping flag is derived differently.
        var isUseCellCondition: Boolean
        var isUseTareCondition: Boolean

        when (operationType) {
            OperationType.SELECT -> {
                isUseCellCondition = template.selectSettings.useCellMode != UseCell.NONE
                        && template.selectSettings.enterCellType in listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS)
                        && template.selectSettings.groupCellType == GroupCellType.GROUP
                isUseTareCondition = template.selectSettings.useTareMode != UseTareMode.NOT_USE
                        && template.selectSettings.enterCellType in listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS)
                        && template.selectSettings.groupCellType == GroupCellType.GROUP
            }
            OperationType.INSERT -> {
                isUseCellCondition = template.insertSettings.useCellMode != UseCell.NONE
                        && template.insertSettings.enterCellType in listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS)
                        && template.insertSettings.groupCellType == GroupCellType.GROUP
                isUseTareCondition = template.insertSettings.useTareMode != UseTareMode.NOT_USE
                        && template.insertSettings.enterCellType in listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS)
                        && template.insertSettings.groupCellType == GroupCellType.GROUP
            }
            else -> {
                isUseCellCondition = false
                isUseTareCondition = false
            }
        }

        // This flag is the only source of groupByCellForCutCell here, because isNeedGroupByCell is
        // not consulted. A template with grouped cells yields false unless typeCut is CELLS.
        // Example: SELECT with useCellMode set, groupCellType GROUP and typeCut not CELLS gives
        // groupByCellForCutCell false.
        val isGroupByCellForCutCell: Boolean
        if (typeCut == TypeFilterCutViewInCells.CELLS) {
            isGroupByCellForCutCell = true
            isUseCellCondition = false
            isUseTareCondition = false
        } else isGroupByCellForCutCell = false

        return SelectedInsertSettings(
            cellCondition               = useCellFilter || if(
                                              template.insertSettings.isUseOperation
                                              && template.selectSettings.isUseOperation
                                              && !template.isUseSelectLogAsInsertTask
                                          ) false else isUseCellCondition,

            tareCondition               = if(
                                              template.insertSettings.isUseOperation
                                              && template.selectSettings.isUseOperation
                                              && !template.isUseSelectLogAsInsertTask
                                          ) false else isUseTareCondition,

            groupByCellForCutCell       = isGroupByCellForCutCell
        )
    }

    /**
     * Возвращает все настройки фильтрации (LOST SELECT INSERT)
     * @param operationType - текущий тип операции
     * @param template - текущий шаблон
     * @param typeCut - текущее значение фильтра "По ячейкам"
     */
    fun getLostSelectInsertSettings(
        operationType: OperationType,
        template: Template,
        typeCut: TypeFilterCutViewInCells,
        useCellFilter: Boolean
    ): LostSelectInsertSettings {
        // Same shape as getDiscrepancyInsertSettings except for one extra term in the INSERT
        // branch of the when.
        var isUseCellCondition: Boolean
        var isUseTareCondition: Boolean

        when (operationType) {
            OperationType.SELECT -> {
                isUseCellCondition = template.selectSettings.useCellMode != UseCell.NONE
                        && template.selectSettings.enterCellType in listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS)
                        && template.selectSettings.groupCellType == GroupCellType.GROUP
                isUseTareCondition = template.selectSettings.useTareMode != UseTareMode.NOT_USE
                        && template.selectSettings.enterCellType in listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS)
                        && template.selectSettings.groupCellType == GroupCellType.GROUP
            }
            OperationType.INSERT -> {
                // In this INSERT branch the cell condition also requires
                // isUseSelectLogAsInsertTask to be false, while the tare condition that follows
                // does not. Example: INSERT with full cell and tare settings and
                // isUseSelectLogAsInsertTask true gives a false cell flag and a true tare flag.
                isUseCellCondition = template.insertSettings.useCellMode != UseCell.NONE
                        && template.insertSettings.enterCellType in listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS)
                        && template.insertSettings.groupCellType == GroupCellType.GROUP
                        && !template.isUseSelectLogAsInsertTask
                // The tare condition has no isUseSelectLogAsInsertTask term in its branch; the
                // return's both-operations rule still carries that term for both fields.
                isUseTareCondition = template.insertSettings.useTareMode != UseTareMode.NOT_USE
                        && template.insertSettings.enterCellType in listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS)
                        && template.insertSettings.groupCellType == GroupCellType.GROUP
            }

            else -> {
                isUseCellCondition = false
                isUseTareCondition = false
            }
        }

        val isGroupByCellForCutCell: Boolean
        // The CELLS cut-view clears both flags and sets cell grouping, whichever operation
        // produced them.
        if (typeCut == TypeFilterCutViewInCells.CELLS) {
            isUseCellCondition = false
            isUseTareCondition = false
            isGroupByCellForCutCell = true
        } else isGroupByCellForCutCell = false

        // With isUseSelectLogAsInsertTask true the both-operations rule is off, yet for INSERT the
        // cell flag is already false from the branch above, so cellCondition reduces to
        // useCellFilter. For SELECT the template flag can still pass.
        return LostSelectInsertSettings(
            cellCondition               = useCellFilter || if(
                                              template.insertSettings.isUseOperation
                                              && template.selectSettings.isUseOperation
                                              && !template.isUseSelectLogAsInsertTask
                                          ) false else isUseCellCondition,

            tareCondition               = if(
                                              template.insertSettings.isUseOperation
                                              && template.selectSettings.isUseOperation
                                              && !template.isUseSelectLogAsInsertTask
                                          ) false else isUseTareCondition,

            groupByCellForCutCell       = isNeedGroupByCell(operationType, template) || isGroupByCellForCutCell
        )
    }



    /**
     * Возвращает все настройки фильтрации (TARE - ALL DATA)
     * @param operationType - текущий тип операции
     * @param template - текущий шаблон
     * @param typeCut - текущее значение фильтра "По паллетам"
     */
    fun getAllDataSettingsTare(
        operationType: OperationType,
        template: Template,
        typeCut: TypeFilterCutViewInTare,
        useTareFilter: Boolean
    ): TareAllDataSettings {
        // Tare counterpart of getAllDataSettings, with pack taken from usePackConditionInDoc.
        // There is no cell condition, yet the tare flag still requires enterCellType BEFORE_ART or
        // BEFORE_ART_ALWAYS and groupCellType GROUP, so tare filtering depends on cell settings.
        val templateSettings    = settingsManager.template()
        val isUsePackCondition: Boolean
        var isUseTareCondition: Boolean

        when (operationType) {
            OperationType.SELECT -> {
                isUsePackCondition = templateSettings.usePackConditionInDoc
                        && template.selectSettings.usePackMode != UsePack.NOT_USE
                isUseTareCondition  = template.selectSettings.useTareMode != UseTareMode.NOT_USE
                        && template.selectSettings.enterCellType in listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS)
                        && template.selectSettings.groupCellType == GroupCellType.GROUP

            }
            OperationType.INSERT -> {
                isUsePackCondition = templateSettings.usePackConditionInDoc
                        && template.insertSettings.usePackMode != UsePack.NOT_USE
                isUseTareCondition = template.insertSettings.useTareMode != UseTareMode.NOT_USE
                        && template.insertSettings.enterCellType in listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS)
                        && template.insertSettings.groupCellType == GroupCellType.GROUP
            }
            else -> {
                isUsePackCondition = false
                isUseTareCondition = false
            }
        }

        // Set only from typeCut, so groupByTareForCutTare equals whether typeCut is TARE. The TARE
        // cut-view also clears the tare condition and leaves pack untouched.
        val isGroupByTareForCutTare: Boolean
        if (typeCut == TypeFilterCutViewInTare.TARE) {
            isUseTareCondition = false
            isGroupByTareForCutTare = true
        } else isGroupByTareForCutTare = false

        val selectBySnCondition =
            operationType == OperationType.SELECT
                    && template.selectSettings.useSnMode != UseSN.NOT_USE
                    && template.selectSettings.groupSnType == GroupSnType.GROUP

        val insertBySnCondition =
            operationType == OperationType.INSERT
                    && template.insertSettings.useSnMode != UseSN.NOT_USE
                    && template.insertSettings.groupSnType == GroupSnType.GROUP

        // No both-operations rule is applied in this method. Example: SELECT with tare used,
        // BEFORE_ART and GROUP, typeCut TARE and useTareFilter false gives tareCondition false and
        // groupByTareForCutTare true; useTareFilter true gives tareCondition true with the same
        // grouping.
        return TareAllDataSettings(
            tareCondition        = if(useTareFilter) true else isUseTareCondition,
            packCondition        = isUsePackCondition,
            groupByTareForCutTare = isGroupByTareForCutTare,
            groupBySnCondition = selectBySnCondition || insertBySnCondition
        )
    }

    /**
     * Возвращает все настройки фильтрации (TARE - ALL DATA ИНСЕРТ)
     * @param operationType - текущий тип операции
     * @param template - текущий шаблон
     * @param typeCut - текущее значение фильтра "По паллетам"
     */
    fun getAllDataInsertSettingsTare(
        operationType: OperationType,
        template: Template,
        typeCut: TypeFilterCutViewInTare,
        useTareFilter: Boolean
    ): TareAllDataInsertSettings {
        // The tare flag comes from one when expression, so the var starts with a value and only
        // the cut-view can change it before the return. No pack or serial flag is produced and
        // SettingsManager is not read.
        var isUseTareCondition = when (operationType) {
            OperationType.SELECT -> {
                template.selectSettings.useTareMode != UseTareMode.NOT_USE
                        && template.selectSettings.enterCellType in listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS)
                        && template.selectSettings.groupCellType == GroupCellType.GROUP
            }
            OperationType.INSERT -> {
                template.insertSettings.useTareMode != UseTareMode.NOT_USE
                        && template.insertSettings.enterCellType in listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS)
                        && template.insertSettings.groupCellType == GroupCellType.GROUP
            }
            else -> {
                false
            }
        }

        val isGroupByTareForCutTare: Boolean
        if (typeCut == TypeFilterCutViewInTare.TARE) {
            isUseTareCondition = false
            isGroupByTareForCutTare = true
        } else isGroupByTareForCutTare = false

        // Checks run in order: useTareFilter, then the both-operations rule, which here lacks the
        // isUseSelectLogAsInsertTask term used by the cell-family insert methods, then the base
        // flag. Example: useTareFilter false with both isUseOperation flags true gives false for a
        // full tare template, even when isUseSelectLogAsInsertTask is true.
        return TareAllDataInsertSettings(
            tareCondition        = if(useTareFilter) true else if(
                                          template.insertSettings.isUseOperation
                                          && template.selectSettings.isUseOperation
                                      ) false else isUseTareCondition,

            groupByTareForCutTare = isGroupByTareForCutTare
        )
    }

    /**
     * Возвращает все настройки фильтрации (TARE - SELECTED ИНСЕРТ)
     * @param operationType - текущий тип операции
     * @param template - текущий шаблон
     * @param typeCut - текущее значение фильтра "По паллетам"
     */
    fun getSelectedInsertSettingsTare(
        operationType: OperationType,
        template: Template,
        typeCut: TypeFilterCutViewInTare,
        useTareFilter: Boolean
    ): TareSelectedInsertSettings {
        // Follows the same steps as getAllDataInsertSettingsTare, so for the same arguments both
        // return the same two values in different record types.
        var isUseTareCondition = when (operationType) {
            OperationType.SELECT -> {
                template.selectSettings.useTareMode != UseTareMode.NOT_USE
                        && template.selectSettings.enterCellType in listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS)
                        && template.selectSettings.groupCellType == GroupCellType.GROUP
            }
            OperationType.INSERT -> {
                template.insertSettings.useTareMode != UseTareMode.NOT_USE
                        && template.insertSettings.enterCellType in listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS)
                        && template.insertSettings.groupCellType == GroupCellType.GROUP
            }
            else -> {
                false
            }
        }

        val isGroupByTareForCutTare: Boolean
        if (typeCut == TypeFilterCutViewInTare.TARE) {
            isUseTareCondition = false
            isGroupByTareForCutTare = true
        } else isGroupByTareForCutTare = false

        // groupByTareForCutTare reflects typeCut alone; no method in the tare family derives tare
        // grouping from the template.
        return TareSelectedInsertSettings(
            tareCondition           = if(useTareFilter) true else if(
                                          template.insertSettings.isUseOperation
                                          && template.selectSettings.isUseOperation
                                      ) false else isUseTareCondition,

            groupByTareForCutTare   = isGroupByTareForCutTare
        )
    }

    /**
     * Возвращает все настройки фильтрации (TARE - SELECTED)
     * @param operationType - текущий тип операции
     * @param template - текущий шаблон
     * @param typeCut - текущее значение фильтра "По паллетам"
     */
    fun getTareSelectedSettings(
        operationType: OperationType,
        template: Template,
        typeCut: TypeFilterCutViewInTare,
        useTareFilter: Boolean
    ): TareSelectedSettings {
        // Counterpart of getSelectedSettings: pack comes from usePackConditionInDoc, tare from the
        // template, and the result has no grouping fields.
        val templateSettings    = settingsManager.template()
        val isUsePackCondition: Boolean
        var isUseTareCondition: Boolean

        when (operationType) {
            OperationType.SELECT -> {
                isUsePackCondition = templateSettings.usePackConditionInDoc
                        && template.selectSettings.usePackMode != UsePack.NOT_USE
                isUseTareCondition  = template.selectSettings.useTareMode != UseTareMode.NOT_USE
                        && template.selectSettings.enterCellType in listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS)
                        && template.selectSettings.groupCellType == GroupCellType.GROUP
            }
            OperationType.INSERT -> {
                isUsePackCondition = templateSettings.usePackConditionInDoc
                        && template.insertSettings.usePackMode != UsePack.NOT_USE
                isUseTareCondition = template.insertSettings.useTareMode != UseTareMode.NOT_USE
                        && template.insertSettings.enterCellType in listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS)
                        && template.insertSettings.groupCellType == GroupCellType.GROUP
            }
            else -> {
                isUsePackCondition = false
                isUseTareCondition = false
            }
        }

        // Clears the tare condition only; TareSelectedSettings carries no grouping field, so
        // typeCut has no other effect here.
        if (typeCut == TypeFilterCutViewInTare.TARE) {
            isUseTareCondition = false
        }

        // The both-operations rule sits inside the return behind useTareFilter, so the user filter
        // wins over it. Pack is not affected by either rule. Example: useTareFilter false with
        // both operations in use gives tareCondition false and leaves packCondition as computed.
        return TareSelectedSettings(
            tareCondition = if(useTareFilter) true
                            else
                                if(
                                    template.insertSettings.isUseOperation
                                    && template.selectSettings.isUseOperation
                                ) false
                                else isUseTareCondition,

            packCondition = isUsePackCondition
        )
    }

    /**
     * Возвращает все настройки фильтрации (TARE - LOST SELECT IN INSERT)
     * @param operationType - текущий тип операции
     * @param template - текущий шаблон
     * @param typeCut - текущее значение фильтра "По паллетам"
     */
    fun getTareLostSelectInsertSettings(
        operationType: OperationType,
        template: Template,
        typeCut: TypeFilterCutViewInTare,
        useTareFilter: Boolean
    ): TareLostSelectInsertSettings {
        // Identical steps to getAllDataInsertSettingsTare; only the record type differs.
        var isUseTareCondition = when (operationType) {
            OperationType.SELECT -> {
                template.selectSettings.useTareMode != UseTareMode.NOT_USE
                        && template.selectSettings.enterCellType in listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS)
                        && template.selectSettings.groupCellType == GroupCellType.GROUP
            }
            OperationType.INSERT -> {
                template.insertSettings.useTareMode != UseTareMode.NOT_USE
                        && template.insertSettings.enterCellType in listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS)
                        && template.insertSettings.groupCellType == GroupCellType.GROUP
            }
            else -> {
                false
            }
        }

        val isGroupByTareForCutTare: Boolean
        if (typeCut == TypeFilterCutViewInTare.TARE) {
            isUseTareCondition = false
            isGroupByTareForCutTare = true
        } else isGroupByTareForCutTare = false

        // Example: INSERT with tare used, BEFORE_ART_ALWAYS and GROUP, only one operation in use,
        // typeCut not TARE and useTareFilter false gives tareCondition true and
        // groupByTareForCutTare false.
        return TareLostSelectInsertSettings(
            tareCondition           = if(useTareFilter) true else if(
                                          template.insertSettings.isUseOperation
                                          && template.selectSettings.isUseOperation
                                      ) false else isUseTareCondition,

            groupByTareForCutTare   = isGroupByTareForCutTare
        )
    }

    /**
     * Возвращает все настройки фильтрации (TARE - LOST SELECT)
     * @param operationType - текущий тип операции
     * @param template - текущий шаблон
     * @param typeCut - текущее значение фильтра "По паллетам"
     */
    fun getTareLostSelectSettings(
        operationType: OperationType,
        template: Template,
        typeCut: TypeFilterCutViewInTare,
        useTareFilter: Boolean
    ): TareLostSelectSettings {
        // Adds serial grouping to the steps of getAllDataInsertSettingsTare; the tare flag is
        // reached the same way.
        var isUseTareCondition = when (operationType) {
            OperationType.SELECT -> {
                template.selectSettings.useTareMode != UseTareMode.NOT_USE
                        && template.selectSettings.enterCellType in listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS)
                        && template.selectSettings.groupCellType == GroupCellType.GROUP
            }
            OperationType.INSERT -> {
                template.insertSettings.useTareMode != UseTareMode.NOT_USE
                        && template.insertSettings.enterCellType in listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS)
                        && template.insertSettings.groupCellType == GroupCellType.GROUP
            }
            else -> {
                false
            }
        }

        val isGroupByTareForCutTare: Boolean
        if (typeCut == TypeFilterCutViewInTare.TARE) {
            isUseTareCondition = false
            isGroupByTareForCutTare = true
        } else isGroupByTareForCutTare = false

        // Serial grouping ignores typeCut and useTareFilter and depends only on the operation type
        // and that operation's useSnMode and groupSnType.
        val selectBySnCondition =
            operationType == OperationType.SELECT
                    && template.selectSettings.useSnMode != UseSN.NOT_USE
                    && template.selectSettings.groupSnType == GroupSnType.GROUP

        val insertBySnCondition =
            operationType == OperationType.INSERT
                    && template.insertSettings.useSnMode != UseSN.NOT_USE
                    && template.insertSettings.groupSnType == GroupSnType.GROUP

        return TareLostSelectSettings(
            tareCondition           = if(useTareFilter) true else if(
                                          template.insertSettings.isUseOperation
                                          && template.selectSettings.isUseOperation
                                      ) false else isUseTareCondition,

            groupByTareForCutTare   = isGroupByTareForCutTare,
            groupBySnCondition = selectBySnCondition || insertBySnCondition
        )
    }

    /**
     * Возвращает все настройки фильтрации (TARE - TASK INSERT)
     * @param operationType - текущий тип операции
     * @param template - текущий шаблон
     * @param typeCut - текущее значение фильтра "По паллетам"
     */
    fun getTareTaskInsertSettings(
        operationType: OperationType,
        template: Template,
        typeCut: TypeFilterCutViewInTare,
        useTareFilter: Boolean
    ): TareTaskInsertSettings {
        // Same two-field result and steps as getAllDataInsertSettingsTare, under its own record
        // type.
        var isUseTareCondition = when (operationType) {
            OperationType.SELECT -> {
                template.selectSettings.useTareMode != UseTareMode.NOT_USE
                        && template.selectSettings.enterCellType in listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS)
                        && template.selectSettings.groupCellType == GroupCellType.GROUP
            }
            OperationType.INSERT -> {
                template.insertSettings.useTareMode != UseTareMode.NOT_USE
                        && template.insertSettings.enterCellType in listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS)
                        && template.insertSettings.groupCellType == GroupCellType.GROUP
            }
            else -> {
                false
            }
        }

        val isGroupByTareForCutTare: Boolean
        if (typeCut == TypeFilterCutViewInTare.TARE) {
            isUseTareCondition = false
            isGroupByTareForCutTare = true
        } else isGroupByTareForCutTare = false

        // Unlike getTareTaskSettings, no tare string is taken, so a blank tare cannot switch the
        // condition off here.
        return TareTaskInsertSettings(
            tareCondition           = if(useTareFilter) true else if(
                                          template.insertSettings.isUseOperation
                                          && template.selectSettings.isUseOperation
                                      ) false else isUseTareCondition,

            groupByTareForCutTare = isGroupByTareForCutTare
        )
    }

    /**
     * Возвращает все настройки фильтрации (TARE - DISCREPANCY ИНСЕРТ)
     * @param operationType - текущий тип операции
     * @param template - текущий шаблон
     * @param typeCut - текущее значение фильтра "По паллетам"
     */
    fun getTareDiscrepancyInsertSettings(
        operationType: OperationType,
        template: Template,
        typeCut: TypeFilterCutViewInTare,
        useTareFilter: Boolean
    ): TareDiscrepancyInsertSettings {
        // Again the steps of getAllDataInsertSettingsTare, with its own record type.
        var isUseTareCondition = when (operationType) {
            OperationType.SELECT -> {
                template.selectSettings.useTareMode != UseTareMode.NOT_USE
                        && template.selectSettings.enterCellType in listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS)
                        && template.selectSettings.groupCellType == GroupCellType.GROUP
            }
            OperationType.INSERT -> {
                template.insertSettings.useTareMode != UseTareMode.NOT_USE
                        && template.insertSettings.enterCellType in listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS)
                        && template.insertSettings.groupCellType == GroupCellType.GROUP
            }
            else -> {
                false
            }
        }

        val isGroupByTareForCutTare: Boolean
        if (typeCut == TypeFilterCutViewInTare.TARE) {
            isUseTareCondition = false
            isGroupByTareForCutTare = true
        } else isGroupByTareForCutTare = false

        return TareDiscrepancyInsertSettings(
            tareCondition           = if(useTareFilter) true else if(
                                          template.insertSettings.isUseOperation
                                          && template.selectSettings.isUseOperation
                                      ) false else isUseTareCondition,

            groupByTareForCutTare   = isGroupByTareForCutTare
        )
    }

    /**
     * Возвращает все настройки фильтрации (TARE - TASK)
     * @param operationType - текущий тип операции
     * @param template - текущий шаблон
     * @param typeCut - текущее значение фильтра "По паллетам"
     */
    fun getTareTaskSettings(
        operationType: OperationType,
        template: Template,
        typeCut: TypeFilterCutViewInTare,
        useTareFilter: Boolean,
        tare: String
    ): TareTaskSettings {
        // Tare counterpart of getTaskSettings: the tare string plays the role of the cell string,
        // and serial grouping is added to the result.
        var isUseTareCondition = when (operationType) {
            OperationType.SELECT -> {
                template.selectSettings.useTareMode != UseTareMode.NOT_USE
                        && template.selectSettings.enterCellType in listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS)
                        && template.selectSettings.groupCellType == GroupCellType.GROUP
            }
            OperationType.INSERT -> {
                template.insertSettings.useTareMode != UseTareMode.NOT_USE
                        && template.insertSettings.enterCellType in listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS)
                        && template.insertSettings.groupCellType == GroupCellType.GROUP
            }
            else -> {
                false
            }
        }

        val isGroupByTareForCutTare: Boolean
        if (typeCut == TypeFilterCutViewInTare.TARE) {
            isUseTareCondition = false
            isGroupByTareForCutTare = true
        } else isGroupByTareForCutTare = false

        // Built as in getTareLostSelectSettings; neither the tare string nor the user filter
        // affects it.
        val selectBySnCondition =
            operationType == OperationType.SELECT
                    && template.selectSettings.useSnMode != UseSN.NOT_USE
                    && template.selectSettings.groupSnType == GroupSnType.GROUP

        val insertBySnCondition =
            operationType == OperationType.INSERT
                    && template.insertSettings.useSnMode != UseSN.NOT_USE
                    && template.insertSettings.groupSnType == GroupSnType.GROUP

        // tareCondition resolves in order. useTareFilter true gives true; otherwise both
        // operations in use gives false; otherwise a blank tare, empty or whitespace-only, gives
        // false. Only after these checks is the base flag used. Example: useTareFilter false, one
        // operation in use, a full tare template and a blank tare give false; useTareFilter true
        // gives true even with a blank tare.
        return TareTaskSettings(
            tareCondition           = if(useTareFilter) true else if(
                                          template.insertSettings.isUseOperation
                                          && template.selectSettings.isUseOperation
                                      ) false else if(
                                          tare.isBlank()
                                      ) false else isUseTareCondition, // Если заполнен паллет - ссылаемся на isUseTareCondition

            groupByTareForCutTare   = isGroupByTareForCutTare,
            groupBySnCondition      = selectBySnCondition || insertBySnCondition
        )
    }

    /**
     * Возвращает все настройки фильтрации (TARE - DISCREPANCY)
     * @param operationType - текущий тип операции
     * @param template - текущий шаблон
     * @param typeCut - текущее значение фильтра "По паллетам"
     */
    fun getTareDiscrepancySettings(
        template: Template,
        operationType: OperationType,
        typeCut: TypeFilterCutViewInTare,
        useTareFilter: Boolean
    ): TareDiscrepancySettings {
        // Takes template first, like getDiscrepancySettings, and reads usePackConditionInDoc for
        // pack. The cut-view and both-operations rules clear the flag in the body before the
        // return merges useTareFilter.
        val templateSettings = settingsManager.template()
        val isUsePackCondition: Boolean
        var isUseTareCondition: Boolean

        when (operationType) {
            OperationType.SELECT -> {
                isUsePackCondition = templateSettings.usePackConditionInDoc
                        && template.selectSettings.usePackMode != UsePack.NOT_USE
                isUseTareCondition = template.selectSettings.useTareMode != UseTareMode.NOT_USE
                        && template.selectSettings.enterCellType in listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS)
                        && template.selectSettings.groupCellType == GroupCellType.GROUP
            }
            OperationType.INSERT -> {
                isUsePackCondition = templateSettings.usePackConditionInDoc
                        && template.insertSettings.usePackMode != UsePack.NOT_USE
                isUseTareCondition = template.insertSettings.useTareMode != UseTareMode.NOT_USE
                        && template.insertSettings.enterCellType in listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS)
                        && template.insertSettings.groupCellType == GroupCellType.GROUP

            }
            else -> {
                isUsePackCondition = false
                isUseTareCondition = false
            }
        }

        // Clears only the condition; typeCut never reaches a grouping flag in this method.
        if (typeCut == TypeFilterCutViewInTare.TARE) {
            isUseTareCondition = false
        }

        // The rule has no isUseSelectLogAsInsertTask term and leaves the pack condition as
        // computed.
        if(template.insertSettings.isUseOperation && template.selectSettings.isUseOperation) {
            isUseTareCondition = false
        }

        val selectBySnCondition =
            operationType == OperationType.SELECT
                    && template.selectSettings.useSnMode != UseSN.NOT_USE
                    && template.selectSettings.groupSnType == GroupSnType.GROUP

        val insertBySnCondition =
            operationType == OperationType.INSERT
                    && template.insertSettings.useSnMode != UseSN.NOT_USE
                    && template.insertSettings.groupSnType == GroupSnType.GROUP

        // isGroupByTare is the constant false whatever the template or typeCut; only
        // tareCondition, packCondition and isGroupBySn vary. Example: useTareFilter false and
        // typeCut TARE give tareCondition false and isGroupByTare false.
        return TareDiscrepancySettings(
            tareCondition   = if(useTareFilter) true else isUseTareCondition,
            packCondition   = isUsePackCondition,
            isGroupByTare   = false,
            isGroupBySn     = selectBySnCondition || insertBySnCondition
        )
    }

    // region ========== === ========== INTERNAL ========== === ==========
    private fun isNeedGroupByCell(operationType: OperationType, template: Template): Boolean {
        // Decides cell grouping from the current operation's settings: useCellMode not NONE and
        // groupCellType GROUP. Unlike the cell condition it ignores enterCellType, so grouping can
        // be on while the cell condition is off.
        val selectSettings = template.selectSettings
        val insertSettings = template.insertSettings
        // Counts matching operations. Each term adds 1 or 0, and since operationType holds one
        // value at most one term can add, so the count ends at 0 or 1.
        var result = 0
        // Example: SELECT with useCellMode not NONE, groupCellType GROUP and any enterCellType
        // adds 1. Grouping is then on even when getAllDataSettings reports cellCondition false for
        // that template.
        result += if (
            operationType == OperationType.SELECT
            && selectSettings.useCellMode != UseCell.NONE
            && selectSettings.groupCellType == GroupCellType.GROUP
        ) 1 else 0
        // Mirrors the SELECT term with insertSettings; the operationType check keeps the other
        // operation's settings from counting.
        result += if (
            operationType == OperationType.INSERT
            && insertSettings.useCellMode != UseCell.NONE
            && insertSettings.groupCellType == GroupCellType.GROUP
        ) 1 else 0
        // Any count above zero means grouping; for an operation other than SELECT or INSERT both
        // terms add 0 and the result is false.
        return result > 0
    }
    // endregion ========== === ========== INTERNAL ========== === ==========

    // region ========== === ========== DATA CLASSES ========== === ==========
    /**
     * Минимально необходимые настройки фильтрации
     * (BINDING)
     */
    data class AllDataSettings(
        val cellCondition               : Boolean,
        val tareCondition               : Boolean,
        val packCondition               : Boolean,
        val groupByCellForCutCell       : Boolean,
        val groupBySnCondition          : Boolean
    )

    /**
     * Минимально необходимые настройки фильтрации
     * (TASK)
     */
    data class TaskSettings(
        val cellCondition               : Boolean,
        val tareCondition               : Boolean,
        val groupByCellForCutCell       : Boolean,
        val groupBySnCondition          : Boolean
    )

    /**
     * Минимально необходимые настройки фильтрации
     * (SELECTED)
     */
    data class SelectedSettings(
        val cellCondition               : Boolean,
        val tareCondition               : Boolean,
        val packCondition               : Boolean
    )

    /**
     * Минимально необходимые настройки фильтрации
     * (LOST SELECT)
     */
    data class LostSelectSettings(
        val cellCondition               : Boolean,
        val tareCondition               : Boolean,
        val groupByCellForCutCell       : Boolean,
        val groupBySnCondition          : Boolean
    )

    /**
     * Минимально необходимые настройки фильтрации
     * (DISCREPANCY)
     */
    data class DiscrepancySettings(
        val cellCondition               : Boolean,
        val tareCondition               : Boolean,
        val packCondition               : Boolean,
        val isGroupByCell               : Boolean,
        val isGroupBySn                 : Boolean
    )

    /**
     * Минимально необходимые настройки фильтрации
     * (ALL_DATA_INSERT)
     */
    data class AllDataInsertSettings(
        val cellCondition         : Boolean,
        val tareCondition         : Boolean,
        val groupByCellForCutCell       : Boolean,
        val isGroupBySn                 : Boolean
    )

    /**
     * Минимально необходимые настройки фильтрации
     * (SELECTED_INSERT)
     */
    data class SelectedInsertSettings(
        val cellCondition         : Boolean,
        val tareCondition         : Boolean,
        val groupByCellForCutCell       : Boolean
    )

    /**
     * Минимально необходимые настройки фильтрации
     * (LOST_SELECT_INSERT)
     */
    data class LostSelectInsertSettings(
        val cellCondition         : Boolean,
        val tareCondition         : Boolean,
        val groupByCellForCutCell       : Boolean
    )

    /**
     * Минимально необходимые настройки фильтрации
     * (TASK INSERT)
     */
    data class TaskInsertSettings(
        val cellCondition         : Boolean,
        val tareCondition         : Boolean,
        val groupByCellForCutCell       : Boolean
    )

    /**
     * Минимально необходимые настройки фильтрации
     * (DISCREPANCY INSERT)
     */
    data class DiscrepancyInsertSettings(
        val cellCondition               : Boolean,
        val tareCondition               : Boolean,
        val groupByCellForCutCell       : Boolean
    )

    /**
     * Минимально необходимые настройки фильтрации
     * (TARE - ALL DATA)
     */
    data class TareAllDataSettings(
        val tareCondition               : Boolean,
        val packCondition               : Boolean,
        val groupByTareForCutTare       : Boolean,
        val groupBySnCondition          : Boolean
    )

    /**
     * Минимально необходимые настройки фильтрации
     * (TARE - SELECTED)
     */
    data class TareSelectedSettings(
        val tareCondition               : Boolean,
        val packCondition               : Boolean
    )

    /**
     * Минимально необходимые настройки фильтрации
     * (TARE - LOST SELECT)
     */
    data class TareLostSelectSettings(
        val tareCondition               : Boolean,
        val groupByTareForCutTare       : Boolean,
        val groupBySnCondition          : Boolean
    )

    /**
     * Минимально необходимые настройки фильтрации
     * (TARE - ALL DATA ИНСЕРТ)
     */
    data class TareAllDataInsertSettings(
        val tareCondition               : Boolean,
        val groupByTareForCutTare       : Boolean
    )

    /**
     * Минимально необходимые настройки фильтрации
     * (TARE - SELECTED ИНСЕРТ)
     */
    data class TareSelectedInsertSettings(
        val tareCondition               : Boolean,
        val groupByTareForCutTare       : Boolean
    )

    /**
     * Минимально необходимые настройки фильтрации
     * (TARE - LOST SELECT IN INSERT)
     */
    data class TareLostSelectInsertSettings(
        val tareCondition               : Boolean,
        val groupByTareForCutTare       : Boolean
    )

    /**
     * Минимально необходимые настройки фильтрации
     * (TARE - DISCREPANCY ИНСЕРТ)
     */
    data class TareDiscrepancyInsertSettings(
        val tareCondition               : Boolean,
        val groupByTareForCutTare       : Boolean
    )

    /**
     * Минимально необходимые настройки фильтрации
     * (TARE - TASK INSERT)
     */
    data class TareTaskInsertSettings(
        val tareCondition               : Boolean,
        val groupByTareForCutTare       : Boolean
    )

    /**
     * Минимально необходимые настройки фильтрации
     * (TARE - TASK)
     */
    data class TareTaskSettings(
        val tareCondition               : Boolean,
        val groupByTareForCutTare       : Boolean,
        val groupBySnCondition          : Boolean
    )

    /**
     * Минимально необходимые настройки фильтрации
     * (TARE - DISCREPANCY)
     */
    data class TareDiscrepancySettings(
        val tareCondition               : Boolean,
        val packCondition               : Boolean,
        val isGroupByTare               : Boolean,
        val isGroupBySn                 : Boolean
    )

    // endregion ========== === ========== DATA CLASSES ========== === ==========
}
