/*
 * Decides whether a new quantity for an existing document row can be written, needs the user to
 * confirm an excess over the task, or must be refused. run first reads the task settings for the
 * document's operation type. It then applies a license gate and a guard against a negative
 * selected total. Unless the task error was already shown, the exceed action is IGNORE, or the
 * operation is not one the task covers, it checks the new quantity against the task maximum and
 * the place limit. The outcome is an Either: a Result on the right, or a Failure on the left. The
 * passed docDetails and scanInfo objects may be changed in place (artTolerance, isArtHasTask).
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.PlaceQtyExceedAction
import com.galnodex.datamobilex.common.enums.TaskExceedAction
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import java.math.BigDecimal

/**
 * Сценарий проверки строки документа для редактирования количества с учетом заданий.
 */
class DocDetailCheckTaskForChangeQtyUseCase(
    private val licenseProvider: LicenseProvider,
    private val docDetailsRepository: DocDetailsRepository,
    private val logger: Logger,
) : UseCase<DocDetailCheckTaskForChangeQtyUseCase.Result, DocDetailCheckTaskForChangeQtyUseCase.Params>() {

    /**
     * changedQty is the new total for the row, not an increment; run subtracts docDetails.qty from
     * it to get the difference.
     */
    data class Params(
        val doc: Doc,
        val docInfo: DocInfo,
        val docDetails: DocDetails,
        val scanInfo: ScanInfo,
        val barcodeArgs: BarcodeArgs?,
        val changedQty: Float,
    )

    /**
     * Every outcome returns the same four values so the caller can go on with the same row,
     * whichever subtype it gets.
     */
    sealed class Result(
        open val docDetails: DocDetails,
        open val scanInfo: ScanInfo,
        open val barcodeArgs: BarcodeArgs?,
        open val changedQty: Float,
    ) {
        /**
         * The quantity may be written without asking.
         */
        class InsertRow(
            override val docDetails: DocDetails,
            override val scanInfo: ScanInfo,
            override val barcodeArgs: BarcodeArgs?,
            override val changedQty: Float,
        ) : Result(docDetails, scanInfo, barcodeArgs, changedQty)

        /**
         * The quantity breaks the task or place limit, or the article is absent from the task, and
         * the user must confirm before it is written.
         */
        class NeedCommitExceed(
            override val docDetails: DocDetails,
            override val scanInfo: ScanInfo,
            override val barcodeArgs: BarcodeArgs?,
            override val changedQty: Float,
        ) : Result(docDetails, scanInfo, barcodeArgs, changedQty)

    }

    /**
     * Exceptions are not thrown to the caller; the catch at the end turns them into a Left.
     */
    override suspend fun run(params: Params): Either<Failure, Result> {
        return try {
            val barcodeArgs = params.barcodeArgs
            val doc = params.doc
            val docInfo = params.docInfo
            val docDetails = params.docDetails
            val scanInfo = params.scanInfo
            val operationType = docInfo.operationType
            val docTaskSettings = doc.getSettingsByType(operationType)
            val changedQty = params.changedQty
            logger.writeActionIfEnabled("Проверка товара по заданию", docDetails)

            // Without the task-check license, every check is skipped and the change is accepted.
            if (!licenseProvider.isAllowsTaskCheck()) {
                return Result.InsertRow(docDetails, scanInfo, barcodeArgs, changedQty).toRight()
            }

            // Новое количество не должно делать общее выбранное количество отрицательным
            val qtyDiff = changedQty - docDetails.qty
            // selectedQty already contains the row's old qty. Example: selectedQty 2, qty 3,
            // changedQty 0 gives diff -3 and total -1, so the change fails; with selectedQty 5 the
            // total is 2 and the change passes.
            if (docDetails.selectedQty + qtyDiff < 0) {
                return Failure.FeatureFailure.Document.CheckTask.QtyLessThanTotalQty.toLeft()
            }

            // Проверка на соответствие учитываемым типам операций
            val isOperationAllowed =
                (operationType == OperationType.SELECT && doc.hasTaskSelect) || (operationType == OperationType.INSERT && doc.hasTaskInsert) || doc.template.isUseSelectLogAsInsertTask

            // Проверка товара на превышение выбранного количества в подборе над количеством в задании.
            if (!scanInfo.taskErrorWasShowed
                && docTaskSettings.taskExceedAction != TaskExceedAction.IGNORE && isOperationAllowed) {

                // Загрузка допуска по товару при необходимости
                if (docDetails.artTolerance == 0f) {
                    // A tolerance of 0 is treated as not yet loaded, so it is fetched and cached
                    // on the row. If art is null, the !! throws and the catch turns it into
                    // CheckTask.Error.
                    docDetails.artTolerance =
                        docDetailsRepository.getArtToleranceByArtId(docDetails.art!!.id)
                }
                // Removes this row's old quantity so that only what other rows selected is left.
                // Example: selectedQty 10 and qty 4 give 6.
                val existsSelectedExceptChangedQty = docDetails.selectedQty - docDetails.qty
                // Going through toString keeps the short decimal form of the Float (0.1f becomes
                // exactly 0.1 rather than its long binary expansion). The coefficient turns
                // barcode units into base units.
                val docCoef = BigDecimal(docDetails.barcode.coef.toString())
                val maxQty = docDetails.calcMaxTaskQty()
                // Example: changedQty 2 with coef 12 gives 24 base units to check against the
                // task.
                val changedQtyDecimal = BigDecimal(changedQty.toString()).multiply(docCoef)
                val existsSelectedExceptChangedQtyDecimal = BigDecimal(
                    existsSelectedExceptChangedQty.toString()
                ).multiply(docCoef)
                // Receives the task maximum, the new row quantity and the quantity from other
                // rows, all as decimals in base units.
                val isCheckQtyByTaskOk = Doc.checkTask(
                    task = maxQty,
                    qtyToSQL = changedQtyDecimal,
                    qtySelected = existsSelectedExceptChangedQtyDecimal
                )
                // An exceeded place quantity fails the check even when the task quantity is within
                // limits, unless the place-limit action allows the excess.
                val isPlaceQtyExceededAndDisallow = docDetails.isPlaceQtyExceeded()
                        && docTaskSettings.taskPlaceQtyExceedAction != PlaceQtyExceedAction.ALLOW

                // Every branch returns, so the result of this when is the result of run.
                when (docTaskSettings.taskExceedAction) {

                    TaskExceedAction.IGNORE -> {
                        return Result.InsertRow(docDetails, scanInfo, barcodeArgs, changedQty).toRight()
                    }

                    // Both the task check and the place check must pass to insert directly; if
                    // either fails, a confirmation is asked for rather than a refusal.
                    TaskExceedAction.WITH_QUESTION -> {
                        // Добавляем строку или запрашиваем подтверждение превышения, если проверки не пройдены.
                        return if (isCheckQtyByTaskOk && !isPlaceQtyExceededAndDisallow) {
                            Result.InsertRow(docDetails, scanInfo, barcodeArgs, changedQty).toRight()
                        } else {
                            Result.NeedCommitExceed(docDetails, scanInfo, barcodeArgs, changedQty).toRight()
                        }
                    }

                    // Same two checks as WITH_QUESTION, but a failure refuses the change with
                    // IncorrectTask, which carries the row, the action and the requested quantity.
                    TaskExceedAction.NOT_ALLOW -> {
                        return if (isCheckQtyByTaskOk && !isPlaceQtyExceededAndDisallow) {
                            Result.InsertRow(docDetails, scanInfo, barcodeArgs, changedQty).toRight()
                        } else {
                            Failure.FeatureFailure.Document.CheckTask.IncorrectTask(
                                docDetails,
                                docTaskSettings.taskExceedAction,
                                changedQty
                            ).toLeft()
                        }
                    }

                    // The quantity and place results computed above are not consulted here; only
                    // whether the article has any task lines decides the outcome.
                    TaskExceedAction.NOT_ALLOW_IF_ABSENT_IN_TASK -> {
                        // A repository error is passed through unchanged as the Left.
                        when (val countTaskEither = docDetailsRepository.getCountTaskByArtIdEither(
                            docDetails,
                            doc.outID,
                            operationType,
                            doc.template.isUseSelectLogAsInsertTask
                        )) {
                            is Either.Left -> return countTaskEither.a.toLeft()
                            is Either.Right -> {
                                // A null count counts as 0. The flag is stored on scanInfo, so the
                                // caller sees it after the call.
                                scanInfo.isArtHasTask = (countTaskEither.b ?: 0) > 0
                                return if (!scanInfo.isArtHasTask) {
                                    // The article is absent from the task, so the change is
                                    // refused with ArtNotFound.
                                    Failure.FeatureFailure.Document.CheckTask.ArtNotFound(docDetails).toLeft()
                                } else {
                                    Result.InsertRow(
                                        docDetails,
                                        scanInfo,
                                        barcodeArgs,
                                        changedQty
                                    ).toRight()
                                }
                            }
                        }
                    }

                    // Same task lookup as the branch above, but an article with no task lines
                    // leads to a confirmation request instead of a refusal.
                    TaskExceedAction.WITH_QUESTION_IF_ABSENT_IN_TASK -> {
                        when (val countTaskEither = docDetailsRepository.getCountTaskByArtIdEither(
                            docDetails,
                            doc.outID,
                            operationType,
                            doc.template.isUseSelectLogAsInsertTask
                        )) {
                            is Either.Left -> return countTaskEither.a.toLeft()
                            is Either.Right -> {
                                // A null count counts as 0 here as well, and the flag is written
                                // back to scanInfo for the caller.
                                scanInfo.isArtHasTask = (countTaskEither.b ?: 0) > 0
                                return if (!scanInfo.isArtHasTask) {
                                    Result.NeedCommitExceed(docDetails, scanInfo, barcodeArgs, changedQty).toRight()
                                } else {
                                    Result.InsertRow(docDetails, scanInfo, barcodeArgs, changedQty).toRight()
                                }
                            }
                        }
                    }
                }
            } else {
                // Reached when the task error was already shown, the action is IGNORE, or the
                // operation type and template do not make the task apply.
                Result.InsertRow(
                    docDetails,
                    scanInfo,
                    barcodeArgs,
                    changedQty
                ).toRight()
            }

        } catch (e: Exception) {
            // Any exception, including a missing art, ends as a CheckTask.Error Left, so the
            // caller always gets an Either.
            e.printStackTrace()
            Failure.FeatureFailure.Document.CheckTask.Error(e).toLeft()
        }
    }
}
