/*
 * Commits the whole remaining task quantity of a document's rows to the pack given in DocInfo in
 * one step. run fetches the rows still left under the task through
 * GetDocRowsByFilterForArtsUseCase and keeps one row per article. It then checks every row against
 * the task and limit settings before inserting any of them with DocDetailInsertRowUseCase. A check
 * that returns a question or an error ends the call with a Result or a Failure, so no row is
 * inserted in that case. Each inserted marked article is counted in operation statistics.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.LimitExceedAction
import com.galnodex.datamobilex.common.enums.MarkType
import com.galnodex.datamobilex.common.enums.TaskExceedAction
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocTaskSettings
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.statistics.OperationStatisticsManager
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.docFilterData.GetDocRowsByFilterForArtsUseCase
import java.math.BigDecimal

class DocCommitFullPackUseCase(
    private val getDocRowsByFilterForArtsUseCase: GetDocRowsByFilterForArtsUseCase,
    private val docDetailInsertRowUseCase: DocDetailInsertRowUseCase,
    private val operationStatisticsManager: OperationStatisticsManager
) : UseCase<DocCommitFullPackUseCase.Result, DocCommitFullPackUseCase.Params>() {

    /**
     * Outcome of one check: OK lets the row through, QUESTION ends run with a request for user
     * confirmation, and ERROR ends it with a failure.
     */
    private enum class CheckResult {
        OK, ERROR, QUESTION
    }

    /**
     * When isNeedCheckTask or isNeedCheckLimit is false, that check is not run and counts as OK.
     */
    data class Params(
        val doc: Doc,
        val docInfo: DocInfo,
        val isNeedCheckTask: Boolean,
        val isNeedCheckLimit: Boolean,
    )

    sealed class Result {
        /**
         * isHasTask is true when the row that raised the question had a task quantity above zero.
         */
        data class RequestCommitTaskExceed(val isHasTask: Boolean) : Result()
        object RequestCommitLimitExceed : Result()
        object ShowEnterPack : Result()
        object Success : Result()
    }

    override suspend fun run(params: Params): Either<Failure, Result> {

        val doc = params.doc
        val docInfo = params.docInfo
        val taskSettings = doc.getSettingsByType(docInfo.operationType)

        val packTasks = getPackTaskLeftDetails(
            doc = doc,
            docInfo = docInfo,
            taskSettings = taskSettings
        ).let {
            // A failed fetch is returned at once. All rows with a null article share the key null
            // in distinctBy, so only the first of them is kept.
            when (it) {
                is Either.Left -> return it.a.toLeft()
                is Either.Right -> it.b
            }
        }.distinctBy { it.art?.id }

        // With no remaining rows there is nothing to commit, so the caller is asked to show pack
        // entry instead.
        if (packTasks.isEmpty()) return Result.ShowEnterPack.toRight()

        packTasks.forEach {
            // This is the remaining quantity: a task of 10 with 4 already collected gives 6, which
            // is checked and later written as the row's qty.
            val taskQty = it.taskQty - it.qty
            it.pack = docInfo.pack ?: ""
            it.packAttrs = docInfo.packAttrs ?: ""
            // The pack fields and qty are set before the checks run, so a row that ends the call
            // early is left with the new pack and a qty of 0.
            it.qty = 0f

            val taskCheckResult = if (params.isNeedCheckTask)
                checkTaskCount(taskSettings, it, taskQty)
            else
                CheckResult.OK
            when (taskCheckResult) {
                CheckResult.OK -> {}
                CheckResult.QUESTION -> return Result.RequestCommitTaskExceed(it.taskQty > 0).toRight()
                // A task quantity of exactly 0 means the row had no task and is reported as
                // TaskViolated; any other value is treated as an excess, TaskExceed.
                CheckResult.ERROR -> return when (it.taskQty) {
                    0f -> Failure.FeatureFailure.Document.CommitFullPack.TaskViolated.toLeft()
                    else -> Failure.FeatureFailure.Document.CommitFullPack.TaskExceed.toLeft()
                }
            }

            val limitCheckResult = if (params.isNeedCheckLimit)
                checkLimitCount(taskSettings, it, taskQty)
            else
                CheckResult.OK
            when (limitCheckResult) {
                CheckResult.OK -> {}
                CheckResult.QUESTION -> return Result.RequestCommitLimitExceed.toRight()
                CheckResult.ERROR -> return Failure.FeatureFailure.Document.CommitFullPack.LimitExceed.toLeft()
            }

            it.qty = taskQty
            it.isSend = false
            // The row keeps its own cell barcode unless DocInfo carries a non-empty one.
            if (!docInfo.cell?.barcode.isNullOrEmpty()) it.cell.barcode = docInfo.cell?.barcode ?: ""
        }

        // Inserts start only after every row has passed both checks in the loop above.
        packTasks.forEach {
            val insertParams = DocDetailInsertRowUseCase.Params(
                doc = doc,
                docInfo = docInfo,
                docDetails = it,
                scanInfo = ScanInfo(),
                null,
            )
            val insertResult = docDetailInsertRowUseCase.run(insertParams)
            // A failed insert stops the loop and its failure is returned; statistics count only
            // rows that were inserted.
            when(insertResult) {
                is Either.Left -> return insertResult.a.toLeft()
                is Either.Right -> updateMarkScanStatisticsIfNeed(it)
            }
        }

        return Result.Success.toRight()
    }

    /**
     * Rows with no article, no mark type, or MarkType.USUAL are not counted.
     */
    private fun updateMarkScanStatisticsIfNeed(
        docDetails: DocDetails
    ) {
        val markType = docDetails.art?.markType
        if(markType != null && markType != MarkType.USUAL)
            operationStatisticsManager.addDocScanMarkingArtIfEnabled(markType)
    }

    /**
     * Requests LOST_SELECT rows for the current operation type, narrowed by the cell, tare and
     * pack from DocInfo. packByTask gets the pack only when isCheckPackByTask holds for the
     * document; otherwise it gets an empty string.
     */
    private suspend fun getPackTaskLeftDetails(
        doc: Doc,
        docInfo: DocInfo,
        taskSettings: DocTaskSettings,
    ): Either<Failure, List<DocDetails>> {
        return getDocRowsByFilterForArtsUseCase.run(
            GetDocRowsByFilterForArtsUseCase.Params(
                filter = DMDocFilters.LOST_SELECT,
                currentTypeTask = docInfo.operationType,
                template = doc.template,
                taskSettings = taskSettings,
                docOutIdListIfParent = docInfo.getDocOutIdListIfParent(doc),
                cell = docInfo.cell?.barcode ?: "",
                tare = docInfo.tare?.barcode ?: "",
                pack = docInfo.pack ?: "",
                packByTask = docInfo.isCheckPackByTask(doc).let { if (it) docInfo.pack ?: "" else "" },
                attributesToGroupBy = docInfo.attributesToGroupBy,
                filterItems = listOf(),
                searchFilterValue = null,
                withKits = false,
                kit = docInfo.collectedKit,
                limit = 0,
                offset = 0
            )
        )
    }

    private fun checkTaskCount(
        taskSettings: DocTaskSettings,
        docDetails: DocDetails,
        qty: Float,
    ): CheckResult {
        val taskQty = docDetails.calcMaxTaskQty()
        // The Float goes through its string form, so 0.1f becomes exactly 0.1 rather than the long
        // expansion of the binary float.
        val qtyBD = BigDecimal(qty.toString())
        val exceed = BigDecimal.ZERO
        // No excess is allowed. If Doc.checkTask rejects the quantity against the row's maximum
        // task quantity, taskExceedAction picks ERROR or QUESTION, and any other action gives OK.
        return if (!Doc.checkTask(taskQty, qtyBD, exceed)) {
            when (taskSettings.taskExceedAction) {
                TaskExceedAction.NOT_ALLOW -> CheckResult.ERROR
                TaskExceedAction.WITH_QUESTION -> CheckResult.QUESTION
                else -> CheckResult.OK
            }
        } else CheckResult.OK
    }

    private fun checkLimitCount(
        taskSettings: DocTaskSettings,
        docDetails: DocDetails,
        qty: Float,
    ): CheckResult {
        // Follows the same pattern against limitQty using Float values, with limitExceedAction
        // choosing the outcome.
        return if (!Doc.checkTask(docDetails.limitQty, qty, 0f)) {
            when (taskSettings.limitExceedAction) {
                LimitExceedAction.NOT_ALLOW -> CheckResult.ERROR
                LimitExceedAction.WITH_QUESTION -> CheckResult.QUESTION
                else -> CheckResult.OK
            }
        } else CheckResult.OK
    }

}
