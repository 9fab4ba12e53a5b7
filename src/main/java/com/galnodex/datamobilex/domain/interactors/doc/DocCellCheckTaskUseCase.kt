/*
 * Decides what happens after a cell is entered in a document step. It first checks the cell
 * against the operation's task. Then, when barcode details are present, it checks the serial
 * number against the task's serial list from SnRepository. run returns one Result variant that
 * tells the caller to commit the step or show one of three dialogs, and only a repository failure
 * comes back as Left. The cell check runs before the serial lookup, so a cell that fails it never
 * reaches the repository.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.DocFilterViewModeInMix
import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.TaskExceedAction
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.SnRepository
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.mvvm.sn.step.SnStepSettings

class DocCellCheckTaskUseCase(private val snRepository: SnRepository) :
    UseCase<DocCellCheckTaskUseCase.Result, DocCellCheckTaskUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, Result> {
        val doc = params.doc
        val docInfo = params.docInfo
        val cells = params.cells
        val cell = params.cell
        val docDetails = params.docDetails
        val operationType = docInfo.operationType
        val requiredItemSettings = doc.getSettingsByType(operationType = operationType)
        // A cell with no task quantity of its own still passes if any cell in the list with the
        // same barcode has a positive task quantity, for example a second entry carrying taskQty
        // 3.
        val hasTaskQtyInCells = cells.any { it.barcode == cell.barcode && it.taskQty > 0f }

        // The cell check applies only when the operation has a task. That means select with a
        // task, insert with its own task, or insert with an insert-on-select task. When the
        // select log serves as the insert task, neither insert branch matches.
        if (requiredItemSettings.isCheckCellByTask
            && cell.taskQty <= 0f
            && !hasTaskQtyInCells
            && (operationType == OperationType.SELECT && doc.hasTaskSelect
                    || operationType == OperationType.INSERT && doc.hasTaskInsert && !doc.template.isUseSelectLogAsInsertTask
                    || operationType == OperationType.INSERT && doc.hasTaskInsertOnSelect && !doc.template.isUseSelectLogAsInsertTask
                    )
        ) {
            // Only the two question actions and the two not-allow actions stop here; any other
            // action falls through to the serial check as if the cell were in the task.
            when (requiredItemSettings.taskExceedAction) {
                TaskExceedAction.WITH_QUESTION, TaskExceedAction.WITH_QUESTION_IF_ABSENT_IN_TASK ->
                    return Result.ShowDialogCellNotFoundInTask(cell).toRight()
                TaskExceedAction.NOT_ALLOW, TaskExceedAction.NOT_ALLOW_IF_ABSENT_IN_TASK ->
                    return Result.ShowDialogCellRejectedByTask(cell).toRight()
                else -> {}
            }
        }
        // При проверке ячейки, если есть расшифровка штрихкода, срабатывает проверка сн, если включено условие "После артикула"
        docDetails ?: return Result.CommitStep(cell).toRight()
        val settings = SnStepSettings(doc.outID, operationType)
        val art = docDetails.art
        val artId = art?.id ?: ""
        // True only for INSERT, so for SELECT the template flag has no effect on which serials are
        // fetched.
        val useSelectLogAsInsertTask =
            doc.template.isUseSelectLogAsInsertTask && operationType == OperationType.INSERT

        // A repository failure is passed up unchanged as Left, so the caller gets no Result in
        // that case.
        val sns = when (val snsEither = snRepository.getSNsByTaskEither(settings, artId, useSelectLogAsInsertTask)) {
            is Either.Left -> return snsEither.a.toLeft()
            is Either.Right -> snsEither.b
        }

        // When the details carry no serial, the match is made against a fixed placeholder serial
        // in the task list instead.
        val isSnFoundInTask = if (docDetails.sn.isNotEmpty())
            sns.any { it.sn == docDetails.sn }
        else
            sns.any { it.sn == "\u0411\u0435\u0437 S/N" }

        // The serial dialog is shown only when all four conditions hold: the cell is entered after
        // the article, the serial-by-task check is on, the serial is absent from the task, and the
        // article uses serials. A null art counts as not using serials.
        if (requiredItemSettings.enterCellType != EnterCellType.AFTER_ART
            || !requiredItemSettings.isCheckSnByTask
            || isSnFoundInTask
            || docDetails.art?.isUseSn != true
        ) return Result.CommitStep(cell).toRight()
        return Result.ShowDialogSnNotFoundInTask(cell).toRight()
    }

    /**
     * cells is the list searched for another cell with the same barcode, and a null docDetails
     * ends the check with CommitStep before any serial lookup.
     */
    data class Params(
        val doc: Doc,
        val docInfo: DocInfo,
        val cell: Cell,
        val docDetails: DocDetails?,
        val cells: List<Cell>,
        val mode: EnterCellType,
        val viewMode: DocFilterViewModeInMix
    )

    /**
     * Every variant carries the checked cell, so the caller can continue with it after the commit
     * or the dialog.
     */
    sealed class Result {
        data class CommitStep(val cell: Cell) : Result()
        data class ShowDialogCellNotFoundInTask(val cell: Cell) : Result()
        data class ShowDialogCellRejectedByTask(val cell: Cell) : Result()
        data class ShowDialogSnNotFoundInTask(val cell: Cell) : Result()
    }
}
