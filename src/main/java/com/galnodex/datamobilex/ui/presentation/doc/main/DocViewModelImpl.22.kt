package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.enums.DocFormEnterMode
import com.galnodex.datamobilex.common.enums.DocStepState
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.TypeOperationWithEgaisBox
import com.galnodex.datamobilex.common.enums.UsePack
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.manager.DocEvent
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.interactors.doc.DocCommitFullPackUseCase
import com.galnodex.datamobilex.domain.interactors.doc.menu.ChangeScanKmOnlyModeUseCase
import kotlinx.coroutines.Job

class DocViewModelImpl(
    private val changeScanKmOnlyModeUseCase: ChangeScanKmOnlyModeUseCase
) : DocViewModel() {

    /**
     * These must be set before any override runs, or lateinit access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var doc: Doc
    lateinit var docInfo: DocInfo
    private var commitReplacingJob: Job? = null

    override fun changeScanKmOnlyMode(isEnabled: Boolean) {
        // The template flag changes in memory before the use case runs on IO, and only a Left
        // result is reported back, on the main thread.
        doc.template.scanKmOnly = isEnabled
        launchOnIo {
            val params = ChangeScanKmOnlyModeUseCase.Params(doc.template.id, isEnabled)
            val result = changeScanKmOnlyModeUseCase.run(params)
            if (result is Either.Left) {
                val failure = result.a
                withMain { changeScanKmOnlyModeFailure(failure) }
            }
        }
    }

    override fun isRepeatArtScanVisible(): Boolean {
        return doc.template.isUseSelectLogAsInsertTask && !doc.template.isFromSelectToInsertArtByArt
    }

    override fun isRepeatArtScanEnabled(): Boolean = doc.template.isScanArtAgain

    override fun onRepeatArtScanChanged(isEnabled: Boolean) {
        doc.template.isScanArtAgain = isEnabled
    }

    suspend fun handleCommitFullPackResult(result: DocCommitFullPackUseCase.Result) {
        // Results other than the four listed are ignored.
        when (result) {
            is DocCommitFullPackUseCase.Result.ShowEnterPack -> navigateToStep(DocStepState.WAIT_PACK)
            is DocCommitFullPackUseCase.Result.Success -> {
                sendEvent(Event.CommitFullPack.Success)
                docEventBus.sendEvent(DocEvent.FullPackCommitted)
            }
            is DocCommitFullPackUseCase.Result.RequestCommitTaskExceed ->
                sendEvent(Event.RequestCommitFullPackTaskExceed(result.isHasTask))
            is DocCommitFullPackUseCase.Result.RequestCommitLimitExceed ->
                sendEvent(Event.RequestCommitFullPackLimitExceed)
            else -> {}
        }
    }

    override fun finishCell() {
        launchOnMain {
            sendEvent(Event.FinishCell.InProcess)
            val result = withIo { finishCellWork() }
            if (result is Either.Left) {
                sendEvent(Event.FinishCell.Fail(result.a))
            }
            if (result is Either.Right) {
                sendEvent(Event.FinishCell.Finished)
                // onFinishDocAction runs only after a Right result, following the Finished event.
                onFinishDocAction()
            }
        }
    }

    override fun onCommitRequestCheckReplacing() {
        // The job is kept in commitReplacingJob, and a new call replaces the stored reference.
        commitReplacingJob = launchOnMain {
            sendEvent(Event.CheckReplacing.InProcess)
            val result = withIo { checkReplacingWork() }
            if (result is Either.Left) {
                sendEvent(Event.CheckReplacing.Fail(result.a))
            }
            if (result is Either.Right) {
                // Both selection flags are applied before Finished is sent and the operation type
                // switches to SELECT.
                docInfo.applySelectedBeforeInserting(false)
                docInfo.applySelectedWasDeleted(true)
                sendEvent(Event.CheckReplacing.Finished)
                changeOperationTypeTo(OperationType.SELECT)
            }
        }
    }

    override fun onCommitRequestCheckEgaisBox(index: Int) {
        val docSettings = doc.getSettingsByType(docInfo.operationType)
        // Indexes 1 and 3 act only in BOX or PALLET pack mode, index 2 prints a pallet whatever
        // the mode, and any other index does nothing.
        when(index) {
            1 -> {
                if (docSettings.usePackMode == UsePack.BOX) {
                    clearEgaisBox(TypeOperationWithEgaisBox.GENERATE_NEW)
                } else if (docSettings.usePackMode == UsePack.PALLET) {
                    // Формируем паллет с ЕГАИСом
                    printEgaisPallet(TypeOperationWithEgaisBox.GENERATE_NEW)
                }
            }
            2 -> {
                // Печать паллета с ЕГАИСом
                printEgaisPallet(TypeOperationWithEgaisBox.GENERATE_NEW)
            }
            3 -> {
                if (docSettings.usePackMode == UsePack.BOX) {
                    clearEgaisBox(TypeOperationWithEgaisBox.EXIT)
                } else if (docSettings.usePackMode == UsePack.PALLET) {
                    // Выходим из ЕГАИСа
                    printEgaisPallet(TypeOperationWithEgaisBox.EXIT)
                }
            }
        }
    }

    /**
     * Метод для обработки события о необходимости ввода информации в дополнительные шапки документа
     */
    override fun navigateToAdditionalHeaderForms() {
        launchOnMain {
            // A null forms map sends no event, but if no form needs manual entry an empty list is
            // still sent.
            docInfo.docHeaderFormsMap?.let { formsMap ->
                val needEnterForms = formsMap.values.filter {
                    it.enterMode == DocFormEnterMode.MANUALLY
                }
                sendEvent(Event.ShowAdditionalHeaderForms(needEnterForms))
            }
        }
    }
}
