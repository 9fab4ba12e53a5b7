package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.enums.DocUseKitMode
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.doc.FullyCompletionDocChecker
import com.galnodex.datamobilex.domain.interactors.doc.NeedUnloadDocChecker
import com.galnodex.datamobilex.domain.interactors.doc.kit.DocCheckKitByTaskUseCase

class DocViewModelImpl : DocViewModel() {

    internal lateinit var doc: Doc
    internal val settingsManager: SettingsManager
    private val fullyCompletionDocChecker: FullyCompletionDocChecker
    private val needUnloadDocChecker: NeedUnloadDocChecker
    internal var docInfo: DocInfo

    private suspend fun handleCheckKitResult(
        result: DocCheckKitByTaskUseCase.Result,
        isMarking: Boolean,
    ) {
        // Only Success collects at once. Every other result sends an event carrying the same
        // details, barcode, scan and marking flag, so a later commit callback can resume with
        // them.
        when (result) {

            is DocCheckKitByTaskUseCase.Result.Success -> collectKit(
                result.docDetails,
                result.barcodeArgs,
                result.scanInfo,
                isMarking = isMarking
            )

            is DocCheckKitByTaskUseCase.Result.AlreadyCollected -> sendEvent(
                Event.Kit.RequestCommitAlreadyFinished(
                    result.docDetails,
                    result.barcodeArgs,
                    result.scanInfo,
                    isMarking
                )
            )

            is DocCheckKitByTaskUseCase.Result.NotFoundInTask -> sendEvent(
                Event.Kit.NotFoundInTask.NotAllow(
                    result.docDetails,
                    result.barcodeArgs,
                    result.scanInfo,
                    isMarking
                )
            )

            is DocCheckKitByTaskUseCase.Result.RequestQty -> sendEvent(
                Event.Kit.NotFoundInTask.RequestQty(
                    result.docDetails,
                    result.barcodeArgs,
                    result.scanInfo,
                    isMarking
                )
            )

            is DocCheckKitByTaskUseCase.Result.RequestViolateTask -> sendEvent(
                Event.Kit.NotFoundInTask.RequestCommit(
                    result.docDetails,
                    result.barcodeArgs,
                    result.scanInfo,
                    isMarking
                )
            )
        }
    }

    override fun onCommitKitTaskExceed(
        docDetails: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs?,
        qty: Int,
    ) = launchOnMain {
        commitKitTaskExceed(
            scanInfo,
            this@DocViewModelImpl,
            docDetails,
            barcodeArgs,
            qty
        )
    }

    override fun onCommitCollectFinishedKit(
        docDetails: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs?,
        isMarking: Boolean,
    ) = launchOnMain {
        // Resumes after the AlreadyCollected prompt with the arguments that event carried.
        collectKit(
            docDetails,
            barcodeArgs,
            scanInfo,
            isMarking = isMarking
        )
    }

    override fun onArtCleared() = launchOnMain { updateKitQtyIfNeed() }

    private fun isNeedAutoUnloadDoc(): Boolean {
        val isNeedUnload = doc.template.isUnloadCompletedDoc
        // True for every doc except a parent whose parentDocOutId is non-empty. A parent with an
        // empty id, or any non-parent, qualifies.
        val isAddNeedUnload = (doc.isParent && doc.parentDocOutId.isEmpty()) ||
                (!doc.isParent && doc.parentDocOutId.isNotEmpty()) ||
                (!doc.isParent && doc.parentDocOutId.isEmpty())
        return isNeedUnload && isAddNeedUnload
    }

    private fun isNeedNotifyDocCompleted(): Boolean {
        // Notification is skipped whenever the template unloads completed child docs, even if the
        // setting is on.
        return settingsManager.docs().isNotifyWhenDocFullyCompleted &&
                !doc.template.isUnloadCompletedChildDoc
    }

    internal suspend fun checkDocCompletedAndUnloadIfNeed() {
        if (isNeedNotifyDocCompleted()) {
            val completionResult = fullyCompletionDocChecker.run(doc, docInfo)
            // A Left result from the checker sends no event and is otherwise dropped.
            if (completionResult is Either.Right) {
                when (val checkResult = completionResult.b) {
                    is FullyCompletionDocChecker.Result.Completed -> sendEvent(Event.DocComplete)
                    is FullyCompletionDocChecker.Result.ChildCompleted -> {
                        sendEvent(Event.DocsCompleted(checkResult.docs))
                    }
                }
            }
        }
        // The completion notice is sent before this check, so disabling auto-unload never
        // suppresses it, and the unload check runs even when notification is off.
        if (!isNeedAutoUnloadDoc()) return
        val unloadResult = needUnloadDocChecker.run(doc, docInfo)
        if (unloadResult is Either.Right) {
            when (val checkResult = unloadResult.b) {
                is NeedUnloadDocChecker.Result.NeedUnload -> suspendUnloadDoc(
                    doc = checkResult.doc,
                    filterStrategies = false,
                    ignoreDocWithParentId = false,
                    isSkipParent = true,
                    isSkipCompleted = true,
                    ignoreIntegrationEntityBusyEvent = true,
                    ignoreDocBusyEvent = true
                )

                is NeedUnloadDocChecker.Result.NeedUnloadChild -> {
                    unloadChildDocs(checkResult.docs)
                }
            }
        }
    }

    internal fun isKitEnabled(): Boolean {
        // Kit mode is read from the doc's settings for the current operation type, and only
        // ENABLED counts.
        return doc.getSettingsByType(docInfo.operationType).useKitMode == DocUseKitMode.ENABLED
    }

    /**
     * Holds only for a positive task qty that the selection does not exceed. For example, task 5
     * with 5 selected gives true, 6 selected gives false, and a task of 0 always gives false.
     */
    private fun checkDocDetailsFromDoc(
        docDetails: DocDetails
    ) = docDetails.taskQty > 0f && docDetails.selectedQty <= docDetails.taskQty

}
