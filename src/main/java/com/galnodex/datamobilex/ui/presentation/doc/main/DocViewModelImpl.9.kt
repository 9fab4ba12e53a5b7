package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocStep
import com.galnodex.datamobilex.common.obj.DocStepParams
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.core.manager.document.DocStepManager
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.entities.doc.DocStepCollectDetails
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailCheckLimitUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailCheckPlaceQtyUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailCheckTaskUseCase
import com.galnodex.datamobilex.domain.interactors.doc.IsNeedBreakDocStepUseCase

class DocViewModelImpl(
    private val isNeedBreakDocStepUseCase: IsNeedBreakDocStepUseCase
) : DocViewModel() {
    /**
     * This must be assigned before any step search, or isNeedBreakStep throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var doc: Doc
    private var docInfo: DocInfo? = null

    /**
     * This is the first check of a chain: task, then place quantity, then limit, then verifyRow.
     * InsertRow skips the place-quantity and limit checks. Each NeedCommit result stops the chain
     * and hands it to the UI.
     */
    private suspend fun handleCheckTaskResult(result: DocDetailCheckTaskUseCase.Result) {
        when (result) {
            is DocDetailCheckTaskUseCase.Result.Success ->
                checkPlaceQty(result.docDetails, result.barcodeArgs, result.scanInfo)

            is DocDetailCheckTaskUseCase.Result.InsertRow ->
                verifyRow(result.docDetails, result.barcodeArgs, result.scanInfo)

            is DocDetailCheckTaskUseCase.Result.NeedCommitExceed ->
                sendEvent(
                    Event.NeedCommitTaskExceed(
                        result.docDetails,
                        result.scanInfo,
                        result.barcodeArgs
                    )
                )

            is DocDetailCheckTaskUseCase.Result.NeedCommitUnitExceed ->
                sendEvent(
                    Event.NeedCommitUnitTaskExceed(
                        result.docDetails,
                        result.scanInfo,
                        result.barcodeArgs
                    )
                )
        }
    }

    fun checkPlaceQty(
        docDetails: DocDetails,
        barcodeArgs: BarcodeArgs,
        scanInfo: ScanInfo?
    ) {
        // This starts its own coroutine on main, while checkLimitRow suspends in the caller's
        // coroutine so the chain stays sequential.
        launchOnMain {
            sendEvent(event = Event.CheckPlaceQty.InProcess)
            val either = withIo { checkPlaceQtyIo(docDetails, scanInfo, barcodeArgs) }
            // On failure no Finished event is sent and the chain stops here.
            if (either is Either.Left) {
                sendEvent(event = Event.CheckPlaceQty.Fail(failure = either.a))
            }
            if (either is Either.Right) {
                val result = either.b
                Logger.logcatIfDebug(text = result.toString())

                // Finished goes out before the next check sends its own InProcess event.
                sendEvent(event = Event.CheckPlaceQty.Finished)

                handleCheckPlaceQtyResult(result)
            }
        }
    }

    private suspend fun handleCheckPlaceQtyResult(result: DocDetailCheckPlaceQtyUseCase.Result) {
        when (result) {
            is DocDetailCheckPlaceQtyUseCase.Result.Success ->
                checkLimitRow(result.docDetails, result.barcodeArgs, result.scanInfo)

            is DocDetailCheckPlaceQtyUseCase.Result.NeedCommitExceed ->
                sendEvent(
                    Event.NeedCommitPlaceQtyExceed(
                        result.docDetails,
                        result.scanInfo,
                        result.barcodeArgs
                    )
                )
        }
    }

    suspend fun checkLimitRow(
        docDetails: DocDetails,
        barcodeArgs: BarcodeArgs,
        scanInfo: ScanInfo?
    ) {
        sendEvent(event = Event.CheckLimit.InProcess)
        val either = withIo { checkLimitRowIo(docDetails, scanInfo, barcodeArgs) }
        if (either is Either.Left) {
            sendEvent(event = Event.CheckLimit.Fail(failure = either.a))
        }
        if (either is Either.Right) {
            val result = either.b
            Logger.logcatIfDebug(text = result.toString())

            // Finished goes out before verifyRow runs or the exceed event is sent.
            sendEvent(event = Event.CheckLimit.Finished)

            handleCheckLimitResult(result)
        }
    }

    private suspend fun handleCheckLimitResult(result: DocDetailCheckLimitUseCase.Result) {
        when (result) {
            is DocDetailCheckLimitUseCase.Result.Success ->
                verifyRow(result.docDetails, result.barcodeArgs, result.scanInfo)

            is DocDetailCheckLimitUseCase.Result.NeedCommitExceed ->
                sendEvent(
                    Event.NeedCommitLimitExceed(
                        result.docDetails,
                        result.scanInfo,
                        result.barcodeArgs,
                        result.actualSelectedQty
                    )

                )
        }
    }

    private suspend fun onNextStepFind(
        nextDocStep: DocStep, params: DocStepParams.Out
    ): DocStepManager.OnStepFindResult {
        val scanInfo: ScanInfo?
        val docDetails: DocDetails?
        val collectDetails: DocStepCollectDetails?

        when (params) {
            is DocStepParams.Out.DocDetailOutParams -> {
                scanInfo = params.scanInfo
                docDetails = params.docDetails
                collectDetails = params.collectDetails
            }

            is DocStepParams.Out.DocPalletDetailsOutParams -> {
                scanInfo = params.scanInfo
                // Only the first pallet detail is checked for a break. An empty pallet list passes
                // null details.
                docDetails = params.palletDetails.firstOrNull()
                collectDetails = null
            }

            else -> {
                scanInfo = null
                docDetails = null
                collectDetails = null
            }
        }

        val isNeedBreakStep = isNeedBreakStep(
            nextDocStep = nextDocStep,
            scanInfo = scanInfo,
            docDetails = docDetails,
            collectDetails = collectDetails
        )
        // Whether the broken step enters history depends only on the next step and the scan, not
        // on the details.
        val isNeedAddToHistoryBreakedStep = isNeedAddToHistoryBreakedStep(
            nextDocStep = nextDocStep,
            scanInfo = scanInfo
        )

        return DocStepManager.OnStepFindResult(
            isNeedBreakStep = isNeedBreakStep,
            isNeedAddToHistoryBreakedSteps = isNeedAddToHistoryBreakedStep
        )
    }

    /**
     * Если true, то шаг следует прервать, иначе поиск следующего шага продолжится
     */
    private suspend fun isNeedBreakStep(
        nextDocStep: DocStep,
        scanInfo: ScanInfo?,
        docDetails: DocDetails?,
        collectDetails: DocStepCollectDetails?
    ): Boolean {
        // The steps already held by the step manager are passed as the history the break rule
        // checks against.
        val steps = getStepManager().getSteps()

        val paramsIn = IsNeedBreakDocStepUseCase.Params(
            doc = doc,
            docInfo = docInfo,
            docDetails = docDetails,
            scanInfo = scanInfo,
            nextDocStep = nextDocStep,
            historySteps = steps,
            collectDetails = collectDetails
        )

        // A failure from the use case counts as "do not break", so the step search continues
        // rather than stopping on an error.
        return when (val paramsOut = isNeedBreakDocStepUseCase.run(paramsIn)) {
            is Either.Right -> paramsOut.b
            is Either.Left -> false
        }
    }

}
