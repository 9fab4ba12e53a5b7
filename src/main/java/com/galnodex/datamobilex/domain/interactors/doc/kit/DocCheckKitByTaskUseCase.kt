/*
 * Checks a scanned kit article against the document's task and decides how the scan should
 * proceed. run first resolves the task settings for the document's operation type. verifyDetailQty
 * then fetches logged and task quantities through GetDocKitQtyUseCase and writes them into the
 * caller's DocDetails and ScanInfo. Only after that does getResult pick one of five Result
 * outcomes from those stored quantities, the exceed action, the marking flag and the license. A
 * failed quantity lookup is passed back unchanged, and no Result is built.
 */
package com.galnodex.datamobilex.domain.interactors.doc.kit

import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.TaskExceedAction
import com.galnodex.datamobilex.common.enums.UseCell
import com.galnodex.datamobilex.common.enums.UseTareMode
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocTaskSettings
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.interactor.UseCase.None
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.doc.GetDocKitQtyUseCase

class DocCheckKitByTaskUseCase(
    private val licenseProvider: LicenseProvider,
    private val getDocKitQtyUseCase: GetDocKitQtyUseCase,
) : UseCase<DocCheckKitByTaskUseCase.Result, DocCheckKitByTaskUseCase.Params>() {

    /**
     * All variants carry the same four values. Only the subclass tells the caller which outcome
     * applies, and the objects inside are the ones the caller passed in, already updated.
     */
    sealed class Result(
        val isMarking: Boolean,
        val docDetails: DocDetails,
        val scanInfo: ScanInfo,
        val barcodeArgs: BarcodeArgs?
    ) {
        class Success(
            isMarking: Boolean,
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?
        ) : Result(isMarking, docDetails, scanInfo, barcodeArgs)

        class AlreadyCollected(
            isMarking: Boolean,
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?
        ) : Result(isMarking, docDetails, scanInfo, barcodeArgs)

        class NotFoundInTask(
            isMarking: Boolean,
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?
        ) : Result(isMarking, docDetails, scanInfo, barcodeArgs)

        class RequestQty(
            isMarking: Boolean,
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?
        ) : Result(isMarking, docDetails, scanInfo, barcodeArgs)

        class RequestViolateTask(
            isMarking: Boolean,
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?
        ) : Result(isMarking, docDetails, scanInfo, barcodeArgs)
    }

    /**
     * When task quantity is zero, isMarkingKit overrides the configured exceed action.
     */
    data class Params(
        val doc: Doc,
        val docInfo: DocInfo,
        val docDetails: DocDetails,
        val scanInfo: ScanInfo,
        val barcodeArgs: BarcodeArgs?,
        val isMarkingKit: Boolean,
    )

    override suspend fun run(params: Params): Either<Failure, Result> {
        return params.run {
            doc.run {
                val operationType = docInfo.operationType
                val taskSettings = getSettingsByType(operationType)

                val taskExceedAction = taskSettings.taskExceedAction
                // The order matters: getResult reads taskQty and selectedQty, which are valid only
                // after verifyDetailQty has written them into docDetails.
                when (
                    val verifyResult = verifyDetailQty(
                        docIdList = docInfo.let { info ->
                            info.getDocOutIdListIfParent(doc)
                        },
                        operationType = operationType,
                        docDetails = docDetails,
                        taskSettings = taskSettings,
                        scanInfo = scanInfo,
                        cell = docInfo.cell,
                        tare = docInfo.tare,
                        pack = docInfo.pack
                    )
                ) {
                    is Either.Left -> Either.Left(verifyResult.a)
                    is Either.Right ->
                        getResult(taskExceedAction, docDetails, scanInfo, barcodeArgs, isMarkingKit)
                }
            }
        }
    }

    /**
     * Returns None on success. Its real output is the side effect on docDetails and scanInfo.
     */
    private suspend fun verifyDetailQty(
        docIdList: List<String>,
        operationType: OperationType,
        docDetails: DocDetails,
        taskSettings: DocTaskSettings,
        scanInfo: ScanInfo,
        cell: Cell?,
        tare: Cell?,
        pack: String?
    ): Either<Failure, None> {
        // docDetails.art must be set, or the !! throws. The first computed flag is true only when
        // a cell mode is in use and cells are entered before the article. For example, with
        // useCellMode NONE it is false whatever enterCellType is. The next flag is true unless
        // tare mode is NOT_USE.
        val qtyResult = getDocKitQtyUseCase.run(
            GetDocKitQtyUseCase.Params(
                operationType,
                docIdList,
                docDetails.art!!.id,
                false,
                null,
                null,
                cell?.barcode,
                tare?.barcode,
                null,
                pack,
                taskSettings.useCellMode != UseCell.NONE && listOf(
                    EnterCellType.BEFORE_ART,
                    EnterCellType.BEFORE_ART_ALWAYS
                ).contains(
                    taskSettings.enterCellType
                ),
                taskSettings.useTareMode != UseTareMode.NOT_USE,
                false,
                licenseProvider.isAllowsTaskCheck(),
            )
        )
        return when (qtyResult) {
            is Either.Left -> Either.Left(qtyResult.a)
            is Either.Right -> {
                // Overwrites any quantities already on docDetails, so values from an earlier scan
                // do not survive.
                val kitQty = qtyResult.b
                docDetails.let {
                    // qty and selectedQty both start at the logged quantity. taskQty and
                    // realTaskQty both take the task quantity.
                    it.qty = kitQty.logQty
                    it.selectedQty = kitQty.logQty
                    it.taskQty = kitQty.taskQty
                    it.realTaskQty = kitQty.taskQty
                    // No task quantity and the task check failed: the article has no task
                    if (!Doc.checkTask(it.taskQty, it.qty, it.selectedQty) && it.taskQty == 0f) {
                        // This only ever clears the flag. If the condition does not hold,
                        // isArtHasTask keeps whatever value the caller set.
                        scanInfo.let { v ->
                            v.isArtHasTask = false
                        }
                    }
                }
                None.toRight()
            }
        }
    }

    /**
     * Takes the exceed action as read in run, before verification, and the quantities from
     * docDetails as updated by verifyDetailQty.
     */
    private fun getResult(
        taskExceedAction: TaskExceedAction,
        docDetails: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs?,
        isMarking: Boolean
    ): Either<Failure, Result> {
        // Without the task-check license, every scan that reaches here is a Success.
        val result = if (licenseProvider.isAllowsTaskCheck()) {
            if (docDetails.taskQty == 0f) {
                // Marking kits always take the NOT_ALLOW branch here, so with taskQty 0 they
                // always give NotFoundInTask. For a non-marking kit with taskQty 0, IGNORE gives
                // RequestQty and WITH_QUESTION gives RequestViolateTask.
                when (if (isMarking) TaskExceedAction.NOT_ALLOW else taskExceedAction) {
                    TaskExceedAction.IGNORE -> Result.RequestQty(
                        isMarking,
                        docDetails,
                        scanInfo,
                        barcodeArgs
                    )

                    TaskExceedAction.NOT_ALLOW, TaskExceedAction.NOT_ALLOW_IF_ABSENT_IN_TASK -> {
                        Result.NotFoundInTask(
                            isMarking,
                            docDetails,
                            scanInfo,
                            barcodeArgs
                        )
                    }

                    TaskExceedAction.WITH_QUESTION, TaskExceedAction.WITH_QUESTION_IF_ABSENT_IN_TASK -> {
                        Result.RequestViolateTask(
                            isMarking,
                            docDetails,
                            scanInfo,
                            barcodeArgs
                        )
                    }
                }
            } else {
                // With a non-zero task quantity, only the two question-type actions can yield
                // AlreadyCollected. It requires taskQty to equal selectedQty exactly, as floats.
                // For example, taskQty 5 and selectedQty 5 give AlreadyCollected, while 5 and 3
                // give Success. With NOT_ALLOW, 5 and 5 still give Success.
                if (listOf(
                        TaskExceedAction.WITH_QUESTION,
                        TaskExceedAction.WITH_QUESTION_IF_ABSENT_IN_TASK
                    ).contains(taskExceedAction) && docDetails.taskQty == docDetails.selectedQty
                ) {
                    Result.AlreadyCollected(isMarking, docDetails, scanInfo, barcodeArgs)
                } else {
                    Result.Success(isMarking, docDetails, scanInfo, barcodeArgs)
                }
            }
        } else {
            Result.Success(isMarking, docDetails, scanInfo, barcodeArgs)
        }

        // Every path here succeeds; failures can only come from verifyDetailQty.
        return result.toRight()
    }
}
