/*
 * Runs the follow-up work after a scanned row has been added to a document's detail lines, and
 * tells the caller which screen or action comes next. `run` stores its arguments in fields that
 * the private steps read, then calls three steps in a fixed order. First it may switch the
 * document back to its parent's out id. Then it adds the scanned quantity and refreshes the pack
 * total. Last, it checks conditions that stop processing early. If no step stops it,
 * `lastPreparation` makes the final choice. A `Left` from any step ends the run at once and is
 * passed up unchanged.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.BarcodeUseSnType
import com.galnodex.datamobilex.common.enums.DocStepState
import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.enums.EnterDataMatrixMode
import com.galnodex.datamobilex.common.enums.EnterPDF417
import com.galnodex.datamobilex.common.enums.MarkEanScanType
import com.galnodex.datamobilex.common.enums.MeasureType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.TaskExceedAction
import com.galnodex.datamobilex.common.enums.TypeOperationWithEgaisBox
import com.galnodex.datamobilex.common.enums.UsePack
import com.galnodex.datamobilex.common.enums.UseSN
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocStep
import com.galnodex.datamobilex.common.obj.DocTaskSettings
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.SimpleUseCase
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.PacksRepository
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo

class DocDetailAfterInsertOperationsUseCase(
    private val docDetailsRepository: DocDetailsRepository,
    private val settingsManager: SettingsManager,
    private val packsRepository: PacksRepository,
) : SimpleUseCase {

    /**
     * These fields are overwritten on every `run` call and read by the private steps. The
     * `lateinit` ones throw `UninitializedPropertyAccessException` if a step is reached before
     * `run` has assigned them.
     */
    private lateinit var doc: Doc
    private lateinit var docInfo: DocInfo
    private lateinit var docDetails: DocDetails
    private lateinit var scanInfo: ScanInfo

    private lateinit var operationType: OperationType
    private lateinit var taskSettings: DocTaskSettings
    /**
     * May be null. Every comparison uses `?.`, so a null step never matches any state and never
     * counts as repeatable or base.
     */
    private var step: DocStep? = null
    private var barcodeArgs: BarcodeArgs? = null

    /**
     * `clearParentDocDataIfNeed` must run before `updateDocDetails`. The pack-total query uses
     * `doc.outID`, which the first step may replace with the parent's id.
     */
    suspend fun run(
        doc: Doc,
        docInfo: DocInfo,
        docDetails: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs?,
        onNeedPrintEgaisPallet: suspend (typeOperationWithEgaisBox: TypeOperationWithEgaisBox) -> Unit
    ): Either<Failure, Result> {
        this.barcodeArgs = barcodeArgs
        this.doc = doc
        this.docInfo = docInfo
        this.docDetails = docDetails
        this.scanInfo = scanInfo

        step = docInfo.step
        operationType = docInfo.operationType
        // Every later check on SN mode, pack mode, cell entry and exceed action reads these
        // settings, which depend on the current operation type.
        taskSettings = doc.getSettingsByType(operationType)

        // Очищаем дополнительные поля при необходимости для родительской задачи + смена вложенной
        val resultClearParentOPP = clearParentDocDataIfNeed()
        when (resultClearParentOPP) {
            is Either.Left -> return Either.Left(resultClearParentOPP.a)
            is Either.Right -> {

            }
        }

        // Обновляем линейную часть задании (текущ. позицию, упаковки и тп.)
        val resultUpdateDocDetails = updateDocDetails()
        when (resultUpdateDocDetails) {
            is Either.Left -> return Either.Left(resultUpdateDocDetails.a)
            is Either.Right -> {

            }
        }

        // Проверяем нужно ли окончить обработку и остановиться на каком-то шаге
        val resultIsNeedBreakOperation = isNeedBreakOperation(onNeedPrintEgaisPallet)
        return when (resultIsNeedBreakOperation) {
            is Either.Left -> Either.Left(resultIsNeedBreakOperation.a)
            is Either.Right -> {
                // A non-null `Result` means an early stop and is returned as it is. Null means
                // nothing stopped processing, so `lastPreparation` picks the screen.
                resultIsNeedBreakOperation.b?.toRight() ?: lastPreparation()
            }
        }
    }

    /**
     * Очищает родительский УИД задания, если нужно
     */
    private fun clearParentDocDataIfNeed(): Either<Failure, UseCase.None> {
        // True only when the SN mode is `QTY_SN` or `MANY_SN`, the SN step is not being skipped,
        // and the current step is `WAIT_SN`. In that case the parent id is kept so the SN parts
        // still go to the current task.
        val isNeedWaitSn = listOf(UseSN.QTY_SN, UseSN.MANY_SN).contains(taskSettings.useSnMode)
                && (!scanInfo.skipSnStep && docInfo.step?.state == DocStepState.WAIT_SN)
        /* Нужно очистить родительский УИД если родительская задача и не ожидается сканирование SN частей.
         */
        if (doc.isParent)
            if (!docInfo.isUsingChildDocOfParentDoc)
                // Example: outID "C1" and parentDocOutId "P1" become outID "P1" and parentDocOutId
                // "". A later call then fails `isNotEmpty`, so the swap happens only once.
                if (doc.parentDocOutId.isNotEmpty() && !isNeedWaitSn) {
                    doc.outID = doc.parentDocOutId
                    doc.parentDocOutId = ""
                }
        return UseCase.None.toRight()
    }

    /**
     * Обновляет линейную часть задания
     */
    private fun updateDocDetails(): Either<Failure, UseCase.None> {
        // Нулевой коэффициент считаем равным 1
        val stamp = if (docDetails.barcode.coef == 0f) 1f else docDetails.barcode.coef
        // Example: qty 12 with coef 6 adds 2 to `selectedQty`. With coef 0, the full 12 is added.
        docDetails.selectedQty += docDetails.qty / stamp
        //Обновляем кол-во в группе (паллете/коробе)
        if (docInfo.isBoxOrPalletAndRequiredQtyInPack(doc)) {
            // The total is re-read from storage instead of being incremented. A null pack is
            // queried as an empty string.
            val sumQtyInPackEither = packsRepository.getSumQtyInPackEither(
                doc.outID,
                docInfo.pack ?: "",
                operationType
            )
            when (sumQtyInPackEither) {
                is Either.Left -> return Either.Left(sumQtyInPackEither.a)
                is Either.Right -> {
                    // `lastPreparation` compares this value with `requiredPackQty` to decide
                    // whether to ask for a pack change.
                    doc.qtyInPack = sumQtyInPackEither.b.toInt()
                }
            }
        }
        return UseCase.None.toRight()
    }

    /**
     * Принимает решение куданибудь перейти или это не нужно после обработки task
     * @param onNeedPrintEgaisPallet вызывается, когда нужно напечатать новую паллету ЕГАИС
     */
    private suspend fun isNeedBreakOperation(
        onNeedPrintEgaisPallet: suspend (typeOperationWithEgaisBox: TypeOperationWithEgaisBox) -> Unit
    ): Either<Failure, Result?> {
        // Computed at most once, and only when a branch below reads it. Both reads see the same
        // value.
        val isNeedShowInsertAfterSelect by lazy {
            doc.template.insertSettings.isUseOperation &&
                    doc.template.isUseSelectLogAsInsertTask &&
                    doc.template.isFromSelectToInsertArtByArt &&
                    (operationType == OperationType.SELECT)
        }
        // ПРИ МАРКИРОВКЕ ДОЛЖНЫ ОТСКАНИРОВАТЬ ВСЕ МАРКИРОВКИ
        if (doc.template.isUseEgais
            && doc.template.enterDataMatrixMode == EnterDataMatrixMode.MANY
            && !docDetails.isBeer()
            && docDetails.egaisArt.barcodeFull.length != 150
        ) {
            return Result.ShowWaitScanDataMatrix(docDetails, scanInfo, barcodeArgs).toRight()
        }

        // ПРИ МАРКИРОВКЕ ДОЛЖНЫ ОТСКАНИРОВАТЬ ВСЕ PDF417
        if (doc.template.isUseEgais
            && !docDetails.isBeer()
            && doc.template.enterPDF417BarcodeMode == EnterPDF417.MANY
        ) {
            return Result.ShowWaitScanPdf417(docDetails, scanInfo, barcodeArgs).toRight()
        }

        // КОРОБ ЗАПОЛНЕН - ПЕЧАТАЕМ НОВУЮ ПАЛЛЕТУ ЕГАИС
        if (doc.template.isUseEgais && taskSettings.usePackMode == UsePack.BOX && docDetails.qtyInBox == docDetails.egaisArt.boxCoef) {
            docInfo.clearPreviousDocDetails()
            docInfo.clearPreviousPalletDetails()
            // The callback is awaited before returning. The null result then lets `run` continue
            // into `lastPreparation`, so the pallet print does not replace the normal screen
            // choice.
            onNeedPrintEgaisPallet(TypeOperationWithEgaisBox.GENERATE_NEW)
            return null.toRight()
        }

        // НАДО ПОМНИТЬ ПРЕДЫДУЩУЮ ЯЧЕЙКУ И СМОТРЕТЬ - ЗАВЕРШЕНА ЛИ ОНА, ЧТОБЫ ПРОСИТЬ ВЫХОДИТЬ ИЗ НЕЕ
        if (listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS)
                .contains(taskSettings.enterCellType)
        ) {
            // When no cell is set, an empty barcode is passed. Completion is checked only when the
            // task has at least one row on this cell.
            val qtyRows = docDetailsRepository.getQtyRowsOnCellInTask(
                operationType,
                doc.template.isUseSelectLogAsInsertTask,
                doc.outID,
                docInfo.cell?.barcode ?: "",
            )
            if (qtyRows > 0) {
                val isCellCompleted = docDetailsRepository.isCellCompletedOnTask(
                    operationType,
                    doc.outID,
                    docInfo.cell?.barcode ?: "",
                )
                // For a completed cell, the order is: insert-after-select first, then leaving the
                // cell if the setting asks for it. Otherwise it goes back to the first step
                // (`BEFORE_ART_ALWAYS`) or the base step, flagged `isCellCompleted`.
                if (isCellCompleted) {
                    // ЕСЛИ НУЖНО ПОКАЗЫВАТЬ ВСТАВКУ ПОСЛЕ ВЫБОРКИ - ПОКАЗЫВАЕМ В ПЕРВУЮ ОЧЕРЕДЬ
                    if (isNeedShowInsertAfterSelect) {
                        docInfo.applySelectedBeforeInserting(true)
                        return Result.ShowInsertAfterSelect.toRight()
                    }
                    // ЕСЛИ НАСТРОЙКА, ЧТО НАДО ВЫХОДИТЬ ИЗ ЯЧЕЙКИ - МЕНЯЕМ ЕЕ
                    else if (settingsManager.docs().exitFromCellOnComplete) {
                        // The cell is saved as the previous completed cell before it is cleared,
                        // so it is still known after the user is asked to scan a new cell.
                        docInfo.cell?.let { docInfo.savePreviousCompletedCell(it) }
                        docInfo.clearCell()
                        return Result.ShowWaitCell(null, scanInfo, barcodeArgs).toRight()
                    } else return if (taskSettings.enterCellType == EnterCellType.BEFORE_ART_ALWAYS)
                        Result.ShowFirstStep(null, scanInfo, null).toRight()
                    else Result.ShowBaseStep(null, scanInfo, null, true).toRight()
                }
            }
        }

        // ЕСЛИ НЕ ВЫХОДИМ ИЗ ЯЧЕЙКИ И НАМ НУЖНО ПОКАЗАТЬ ДОКУМЕНТ ВСТАВКИ ПОСЛЕ ВЫБОРКИ
        // ТО ВЕРНЕМ ЭТОТ РЕЗУЛЬТАТ
        if (isNeedShowInsertAfterSelect) {
            docInfo.applySelectedBeforeInserting(true)
            return Result.ShowInsertAfterSelect.toRight()
        }

        /* Ожидаем дополнительного сканирования SN
         * для линейной задачи и если сканирование по кол-ву
         */
        if (taskSettings.useSnMode == UseSN.QTY_SN && doc.template.isMultiSnLogic) {
            val snPartsTypesCount = docDetails.art?.snTypes?.size
            if (snPartsTypesCount != null && snPartsTypesCount > 1) {
                // Example: total 3 and entered 1 means the SN fields are reset and the SN screen
                // is shown again, as repeatable. When entered reaches 3, this block is passed
                // over.
                if (scanInfo.totalSnQtyForQtySnLogic != scanInfo.enteredSnQtyForQtySnLogic) {
                    // Если была сделана отметка о том, что сейчас продолжить ожидание SN не нужно
                    // то после прихода следующего результата её заново включаем
                    if (scanInfo.skipSnStep) scanInfo.skipSnStep = false
                    // Сбросим данные по SN и ожидаем его заполнения
                    docDetails.isSend = false
                    docDetails.sn = ""
                    docDetails.snFull = ""
                    scanInfo.externalSn = null
                    scanInfo.taskErrorWasShowed = false
                    scanInfo.filledSnParts = listOf()
                    return Result.ShowWaitSn(docDetails, scanInfo, null, true).toRight()
                }
            }
        }

        // ЕСЛИ НУЖНО ПРИСВОИТЬ УНИКАЛЬНЫЙ НОМЕР
        if (taskSettings.useSnMode == UseSN.MANY_SN && docDetails.barcode.useSn != BarcodeUseSnType.NOT_USE) {
            if (
                !(!docDetails.art!!.isUseSn && docDetails.barcode.useSn == BarcodeUseSnType.USE_LIKE_ART_USE_SN)
            ) {
                docDetails.isSend = false
                docDetails.sn = ""
                docDetails.snFull = ""
                // Quantity is forced to 1 and all SN state is cleared before asking for the unique
                // number.
                docDetails.qty = 1f
                scanInfo.taskErrorWasShowed = false
                scanInfo.externalSn = null
                scanInfo.filledSnParts = listOf()
                return Result.ShowWaitSn(docDetails, scanInfo, null, false).toRight()
            }
        }

        // Null means no early stop. `run` then falls through to `lastPreparation`.
        return null.toRight()
    }

    /**
     * Выполняет завершающие преобразования при скане ШК
     */
    private fun lastPreparation(): Either<Failure, Result> {
        // The branches are tried in order: repeatable step, repeated code entry, full pack, then
        // the general screen choice.
        val isMarkingDoc = doc.template.markingSettings.isMarkingsDoc
        // Если шаг повторяемый - нет изменений основного экрана
        if (step?.isRepeatable == true)
            return Result.UpdateContent.toRight()
        // Because of `&&`, the repository lookup inside `isNeedRepeatEnterKmStep` happens only for
        // marking documents.
        val isNeedRepeatEnterKm = isMarkingDoc && isNeedRepeatEnterKmStep(docDetails)
        // Если это маркировка и нужно отсканировать марку и нужно повторять ввод кода маркировки
        return if (isNeedRepeatEnterKm
            && step?.state == DocStepState.WAIT_SCAN_MARK_AFTER_ART
        )
            Result.UpdateContent.toRight()
        // Возвращаемся к триггеру начала сканирования кода маркировки
        else if (isNeedRepeatEnterKm
            && step?.state == DocStepState.SHOWING_ART_INFO
        )
            Result.BackToRepeatEnterKm.toRight()
        // Если это группа задание и требуемое кол-во набрано
        else if (docInfo.isBoxOrPalletAndRequiredQtyInPack(doc)
            && doc.qtyInPack >= doc.template.requiredPackQty
        )
            Result.ConfirmChangePack(taskSettings.usePackMode).toRight()
        // Если что-то нужно показать кроме основного экрана
        else {
            val resultEitherValue = if (step?.isRepeatable != true
                || (doc.template.markingSettings.isMarkingsDoc && !isNeedRepeatEnterKm)
            ) {
                if (taskSettings.enterCellType == EnterCellType.BEFORE_ART_ALWAYS) {
                    Result.ShowFirstStep(null, scanInfo, null)
                } else if (docInfo.step?.isBase == true && scanInfo.nextScannedBarcode == null) {
                    Result.UpdateContent
                } else {
                    Result.ShowBaseStep(
                        docDetails = docInfo.previousDocDetails,
                        scanInfo = scanInfo,
                        barcodeArgs = scanInfo.nextScannedBarcode,
                    )
                }
            } else null

            // A null choice falls back to `UpdateContent`, so the method never returns Left.
            return resultEitherValue?.toRight() ?: Result.UpdateContent.toRight()
        }
    }

    /**
     * The decisions `run` can return. The data classes carry the row, scan state and barcode
     * arguments that the next screen needs.
     */
    sealed class Result {
        data class ConfirmChangePack(val usePack: UsePack) : Result()
        /**
         * `isCellCompleted` is set to true only when a completed cell sends the user back to the
         * base step.
         */
        data class ShowBaseStep(
            val docDetails: DocDetails?, val scanInfo: ScanInfo, val barcodeArgs: BarcodeArgs?,
            val isCellCompleted: Boolean = false
        ) : Result()

        data class ShowFirstStep(
            val docDetails: DocDetails?, val scanInfo: ScanInfo, val barcodeArgs: BarcodeArgs?
        ) : Result()

        data class ShowWaitScanDataMatrix(
            val docDetails: DocDetails?,
            val scanInfo: ScanInfo,
            val barcodeArgs: BarcodeArgs?
        ) : Result()

        data class ShowWaitSn(
            val docDetails: DocDetails?,
            val scanInfo: ScanInfo,
            val barcodeArgs: BarcodeArgs? = null,
            val isRepeatable: Boolean = false
        ) : Result()

        data class ShowWaitCell(
            val docDetails: DocDetails?, val scanInfo: ScanInfo, val barcodeArgs: BarcodeArgs?
        ) : Result()

        data class ShowWaitScanPdf417(
            val docDetails: DocDetails?, val scanInfo: ScanInfo, val barcodeArgs: BarcodeArgs?
        ) : Result()

        data object UpdateContent : Result()
        data object BackToRepeatEnterKm : Result()
        data object ShowInsertAfterSelect : Result()
    }

    /**
     * Decides whether the marking-code scan must be repeated for a weighed article. The step must
     * be waiting for a mark after the article, the article must be measured by weight, and the
     * template must use article-plus-mark scanning.
     */
    private fun isNeedRepeatEnterKmStep(docDetails: DocDetails): Boolean {
        val isWaitScanMark = step?.state == DocStepState.WAIT_SCAN_MARK_AFTER_ART
        val isWeightArt = docDetails.art?.measureType == MeasureType.WEIGHT
        val isArtMarkScan = doc.template.markingSettings.eanScanType == MarkEanScanType.ART_MARK
        val isWeightArtMark = isWeightArt && isArtMarkScan
        val isNotAllowExceed = taskSettings.taskExceedAction == TaskExceedAction.NOT_ALLOW
        if (!(isWaitScanMark && isWeightArtMark)) return false
        // Ошибка чтения остатка считается как незавершённое задание
        val isTaskCompleted = when (val leftEither = docDetailsRepository.howManyLeftToCompleteTaskEither(
            doc.outID,
            docDetails.art!!.id,
            false
        )) {
            is Either.Left -> false
            is Either.Right -> leftEither.b.toInt() <= 0
        }
        // The early return has already covered the first two terms. The result is false only when
        // exceeding is `NOT_ALLOW` and the remaining quantity is 0 or less. Example: `NOT_ALLOW`
        // with 0 left gives false, and any other exceed action gives true.
        return isWaitScanMark && isWeightArtMark && !(isNotAllowExceed && isTaskCompleted)
    }
}
