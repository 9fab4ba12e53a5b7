/*
 * Decides whether a scanned document line may be added, checking it against the document's task
 * (the quantities or items the document expects). `run` first checks the license and the quantity
 * already logged, then decides whether task checks apply at all. It then picks a branch from the
 * task-exceed action in the document settings, which a kit document forces to NOT_ALLOW. The
 * answer is either a `Result` that tells the caller to insert, confirm or proceed, or a `Failure`.
 * The repository is queried for logged quantity, tolerance, task counts and unit codes, and
 * `docDetails` and `scanInfo` are updated in place along the way.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.DocUseKitMode
import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.TaskExceedAction
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.getOrElse
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import java.math.BigDecimal

class DocDetailCheckTaskUseCase(
    private val licenseProvider: LicenseProvider,
    private val docDetailsRepository: DocDetailsRepository,
    private val logger: Logger
) : UseCase<DocDetailCheckTaskUseCase.Result, DocDetailCheckTaskUseCase.Params>() {

    /**
     * Each subtype hands back the three input values as the caller passed them, so the caller can
     * continue with the same row; only the subtype carries the decision.
     */
    sealed class Result(
        val docDetails: DocDetails,
        val scanInfo: ScanInfo,
        val barcodeArgs: BarcodeArgs?
    ) {
        class Success(
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?
        ) : Result(docDetails, scanInfo, barcodeArgs)

        // Вставить новую строку
        class InsertRow(
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?
        ) : Result(docDetails, scanInfo, barcodeArgs)

        // Сообщение о превышении задания
        class NeedCommitExceed(
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?
        ) : Result(docDetails, scanInfo, barcodeArgs)

        // Сообщение о несоответствии кодов по заданию
        class NeedCommitUnitExceed(
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?
        ) : Result(docDetails, scanInfo, barcodeArgs)
    }

    data class Params(
        val doc: Doc,
        val docInfo: DocInfo,
        val docDetails: DocDetails,
        val scanInfo: ScanInfo,
        val barcodeArgs: BarcodeArgs?
    )

    /**
     * Проверяет добавляемую позицию по заданию документа.
     */
    override suspend fun run(params: Params): Either<Failure, Result> {
        /**
         * Every early `return` inside the try leaves `run` directly, and any exception thrown here
         * becomes `CheckTask.Error` instead of propagating.
         */
        return try {
            val (doc, docInfo, docDetails, scanInfo, barcodeArgs) = params
            val docOperationType = docInfo.operationType
            val docSettings = doc.getSettingsByType(docOperationType)

            logger.writeActionIfEnabled("Проверка товара по заданию", docDetails)

            // Without the license, no repository work is done and the row is always inserted as it
            // is.
            if (!licenseProvider.isAllowsTaskCheck()) {
                return Result.InsertRow(docDetails, scanInfo, barcodeArgs).toRight()
            }

            // Количество товара в логе
            var qtyArtInLog = 0f
            // With no `art`, the logged quantity stays 0, so only the sign of the added quantity
            // matters below.
            if (docDetails.art != null) {

                // Нужно проверять ячейку при получении данных из лога. Будем проверять только если указана
                // проверка по заданию или если ячейка не должна вводиться после товара.
                val checkCell =
                    docSettings.enterCellType != EnterCellType.AFTER_ART || docSettings.isCheckCellByTask

                // `checkCell` decides whether the cell barcode narrows the log query, so with
                // cell-after-item entry and no cell-by-task check, every cell's quantity is
                // summed.
                qtyArtInLog = docDetailsRepository.getQtyArtInLogByParams(
                    docOperationType,
                    doc.outID,
                    docDetails.art!!.id,
                    docDetails.sn,
                    docDetails.cell.barcode,
                    true,
                    checkCell
                )

            }

            // A zero coefficient is treated as 1; for example, qty 2 with coef 0 counts as 2
            // rather than 0.
            val coef =
                if (docDetails.barcode.coef == 0f) 1f
                else docDetails.barcode.coef

            // Если сумма добавляемого кол-ва и общего кол-ва в логе < 0, запретить добавление позиции.
            if (docDetails.qty * coef + qtyArtInLog < 0) {
                // For example, qty -5, coef 1 and 3 already logged gives -2, so the removal is
                // rejected; -3 would give 0 and pass.
                return Failure.FeatureFailure.Document.CheckTask.QtyLessThanTotalQty.toLeft()
            }

            // Маркируемый документ
            val isMarkingsDoc = doc.template.markingSettings.isMarkingsDoc
            // Документ с ЕГАИС
            val useEgais = doc.template.isUseEgais
            val isCheckUnitTask = doc.template.isCheckUnitTask
            val docDetailsTaskHasUnitId = !docDetails.task.unitId.isNullOrEmpty()

            // The unit-code check is skipped for marked or EGAIS documents, when the template
            // disables it, when the task row has no unitId, or once its error has been shown for
            // this scan.
            val needSkipUnitTaskCheck = isMarkingsDoc || useEgais || !isCheckUnitTask || !docDetailsTaskHasUnitId ||
                    scanInfo.unitTaskErrorWasShowed
            val taskErrorWasShowed = scanInfo.taskErrorWasShowed
            // The task error counts as already handled only if the unit check is also out of play;
            // otherwise a pending unit check still runs.
            val isErrorAlerted = taskErrorWasShowed && needSkipUnitTaskCheck

            val isKitDoc = docSettings.useKitMode == DocUseKitMode.ENABLED && docInfo.kitInfo != null
            // For a kit document IGNORE does not end the check here; the action is replaced by
            // NOT_ALLOW further down.
            val isTaskExceedActionIgnored = docSettings.taskExceedAction == TaskExceedAction.IGNORE && !isKitDoc

            // `&&` binds tighter than `||`, so this is true when the current operation type has
            // its matching task, or whenever the template uses the select log as the insert task;
            // when false, no task check is made.
            val wrongOperationType = docOperationType == OperationType.SELECT && doc.hasTaskSelect ||
                    docOperationType == OperationType.INSERT && doc.hasTaskInsert ||
                    doc.template.isUseSelectLogAsInsertTask

            if (isErrorAlerted || isTaskExceedActionIgnored || !wrongOperationType) {
                return Result.Success(docDetails, scanInfo, barcodeArgs).toRight()
            }

            // Допуск товара ещё не получен — берём его из базы
            if (docDetails.artTolerance == 0f) {
                // The tolerance is written back into `docDetails`, so the caller's object changes,
                // and the lookup is repeated only while it stays 0.
                docDetails.artTolerance = docDetailsRepository.getArtToleranceByArtId(docDetails.art!!.id)
            }

            // Built from the Float's string so 0.1f becomes exactly 0.1, not its binary expansion.
            // This uses coef above, so a zero coefficient counts as 1.
            val docBarcodeCoef = BigDecimal(coef.toString())

            val maxTaskQty = docDetails.calcMaxTaskQty()

            // Рассчитываем добавляемое количество с коэффициентом.
            val qtyByTask =
                BigDecimal(docDetails.qty.toString()).multiply(docBarcodeCoef)

            // Рассчитываем кол-во использованной позиции документа с коэффициентом.
            val docDetailUsedQty =
                BigDecimal(docDetails.selectedQty.toString()).multiply(docBarcodeCoef)

            // Сравнение количества товара со сканируемым штрихкодом по заданию
            val isFullyScanned = Doc.checkTask(maxTaskQty, qtyByTask, docDetailUsedQty)
            // The repository is queried only when the template checks unit codes and the task row
            // has a unitId; otherwise the code counts as present.
            val unitIdExistsInTask = !isCheckUnitTask || !docDetailsTaskHasUnitId || isUnitIdExistsInTask(params)

            // Kit documents always refuse an excess, but the failures below report the configured
            // action from the settings, not this forced value.
            val taskExceedAction = if (isKitDoc) TaskExceedAction.NOT_ALLOW else docSettings.taskExceedAction

            when (taskExceedAction) {
                // A unit-code mismatch is asked about before a quantity excess; the excess
                // question is skipped once fully scanned or after the task error was shown.
                TaskExceedAction.WITH_QUESTION -> {
                    if (!unitIdExistsInTask && !needSkipUnitTaskCheck) {
                        return Result.NeedCommitUnitExceed(docDetails, scanInfo, barcodeArgs).toRight()
                    }

                    return if (!isFullyScanned && !taskErrorWasShowed)
                        Result.NeedCommitExceed(docDetails, scanInfo, barcodeArgs).toRight()
                    else
                        Result.Success(docDetails, scanInfo, barcodeArgs).toRight()
                }

                // Same order as WITH_QUESTION, but each mismatch becomes a failure instead of a
                // question.
                TaskExceedAction.NOT_ALLOW -> {
                    if (!unitIdExistsInTask && !needSkipUnitTaskCheck) {
                        return Failure.FeatureFailure.Document.CheckTask.IncorrectUnitTask(
                            docDetails,
                            docSettings.taskExceedAction
                        ).toLeft()
                    }

                    return if (!isFullyScanned && !taskErrorWasShowed)
                        Failure.FeatureFailure.Document.CheckTask.IncorrectTask(
                            docDetails,
                            docSettings.taskExceedAction
                        ).toLeft()
                    else
                        Result.Success(docDetails, scanInfo, barcodeArgs).toRight()
                }

                TaskExceedAction.NOT_ALLOW_IF_ABSENT_IN_TASK -> {
                    // The last argument is true only for an insert whose task comes from the
                    // select log. A repository failure is returned unchanged.
                    when (val result = docDetailsRepository.getCountTaskByArtIdEither(
                        docDetails,
                        doc.outID,
                        docOperationType,
                        params.doc.template.isUseSelectLogAsInsertTask && params.docInfo.operationType == OperationType.INSERT
                    )) {
                        is Either.Left -> return result.a.toLeft()
                        is Either.Right -> {
                            // A null count counts as 0. The flag is stored on the caller's
                            // `scanInfo`, so it is still there after this call returns.
                            scanInfo.isArtHasTask = (result.b ?: 0).toInt() > 0
                        }
                    }

                    if (!scanInfo.isArtHasTask) {
                        return Failure.FeatureFailure.Document.CheckTask.ArtNotFound(docDetails).toLeft()
                    }

                    return Result.Success(docDetails, scanInfo, barcodeArgs).toRight()
                }

                TaskExceedAction.WITH_QUESTION_IF_ABSENT_IN_TASK -> {
                    // Same count query as the branch above; an item missing from the task leads to
                    // a question instead of a failure.
                    when (val result = docDetailsRepository.getCountTaskByArtIdEither(
                        docDetails,
                        doc.outID,
                        docOperationType,
                        params.doc.template.isUseSelectLogAsInsertTask && params.docInfo.operationType == OperationType.INSERT
                    )) {
                        is Either.Left -> return result.a.toLeft()
                        is Either.Right -> {
                            scanInfo.isArtHasTask = (result.b ?: 0).toInt() > 0
                        }
                    }

                    return if (!scanInfo.isArtHasTask)
                        Result.NeedCommitExceed(docDetails, scanInfo, barcodeArgs).toRight()
                    else Result.Success(docDetails, scanInfo, barcodeArgs).toRight()
                }

                TaskExceedAction.IGNORE -> {
                    return Result.Success(docDetails, scanInfo, barcodeArgs).toRight()
                }
            }
        } catch (e: Exception) {
            // The trace is printed and the exception is still wrapped, so callers only ever see a
            // `Failure`.
            e.printStackTrace()
            Failure.FeatureFailure.Document.CheckTask.Error(e).toLeft()
        }
    }

    /**
     * The repository query follows the same select-log-as-insert-task rule used in the count
     * queries; a barcode without a unitId is always accepted.
     */
    private fun isUnitIdExistsInTask(params: Params): Boolean {
        return params.docDetails.barcode.unitId?.let {
            if (params.doc.template.isUseSelectLogAsInsertTask && params.docInfo.operationType == OperationType.INSERT) {
                isUnitIdExistsForSelectLogAsInsertTask(it, params)
            } else {
                isUnitIdExistsInTaskForSelectOrInsertOperationType(it, params)
            }
        } ?: true // Если barcode.unitId не задан, считаем, что код есть в задании
    }

    /**
     * Cell and tare come from `docInfo`, not from the row, and a repository failure counts as the
     * code being absent.
     */
    private fun isUnitIdExistsForSelectLogAsInsertTask(barcodeUnitId: String, params: Params): Boolean {
        return docDetailsRepository.isUnitIdExistsForSelectLogAsInsertTask(
            params.doc.outID,
            params.docDetails.art?.id,
            params.docInfo.cell?.barcode,
            params.docInfo.tare?.barcode,
            barcodeUnitId
        ).getOrElse(false)
    }

    /**
     * The cell narrows the search only when the settings for this operation check cells by task;
     * tare is always passed, and a repository failure reads as false.
     */
    private fun isUnitIdExistsInTaskForSelectOrInsertOperationType(barcodeUnitId: String, params: Params): Boolean {
        return docDetailsRepository.isUnitIdExistsInTask(
            docOutId = params.doc.outID,
            operationType = params.docInfo.operationType,
            artId = params.docDetails.art?.id,
            cell = if (!params.doc.getSettingsByType(params.docInfo.operationType).isCheckCellByTask) null else params.docInfo.cell?.barcode,
            tare = params.docInfo.tare?.barcode,
            unitId = barcodeUnitId
        ).getOrElse(false)
    }
}
