package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.interactors.arts.UnloadUpdatedArtsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.AfterUnloadOperationsUseCase

class DocViewModelImpl(
    private val unloadUpdatedArtsUseCase: UnloadUpdatedArtsUseCase,
    private val afterUnloadOperationsUseCase: AfterUnloadOperationsUseCase,
    private val settingsManager: SettingsManager
) : DocViewModel() {

    /**
     * Must be assigned before afterUnloadOperations runs; reading outID on an unassigned lateinit
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var doc: Doc
    private var docInfo: DocInfo = DocInfo()

    // region After Unload Operations: Exit Or Back To Parent Doc
    internal suspend fun afterUnloadOperations(isSuccess: Boolean) {
        // Nothing happens after a failed unload: no event is sent and the user stays in the
        // document.
        if (!isSuccess) return
        
        val either = withIo {
            // A null child-doc id is passed as an empty string, so the use case always receives a
            // non-null value.
            afterUnloadOperationsUseCase.run(
                AfterUnloadOperationsUseCase.Params(
                    doc.outID,
                    doc.parentDocOutId,
                    docInfo.usingChildDocOfParentDocId ?: ""
                )
            )
        }
        
        if (either is Either.Left) {
            // An error sends no navigation event, so the document stays open.
            sendEvent(DocViewModel.Event.Error(either.a))
        }
        
        if (either is Either.Right) {
            when (val result = either.b) {
                AfterUnloadOperationsUseCase.Result.ExitFromDoc -> {
                    sendEvent(DocViewModel.Event.ExitEvent.ExitAfterUnload(doc))
                }
                is AfterUnloadOperationsUseCase.Result.NavigateToParentDoc -> {
                    sendEvent(DocViewModel.Event.ExitEvent.BackToParentDoc(result.parentDocOutId))
                }
            }
        }
    }
    // endregion

    // region UnloadDoc: Unloading Doc Using Background/Main Thread
    private suspend fun suspendUnloadDoc(
        doc: Doc,
        isManual: Boolean,
        isUnloadToFrontol: Boolean,
        isIgnoreForms: Boolean,
        isIgnorePack: Boolean,
        isIgnoreIncorrect: Boolean,
        isIgnoreTaskDifferences: Boolean
    ) {
        withMain {
            // Sent on the main thread before the I/O work starts, so the in-process state reaches
            // the UI first.
            sendEvent(DocViewModel.Event.UnloadDoc.InProcess(doc))
        }
        val either = withIo {
            suspendUnloadDocWork(doc, isManual, isUnloadToFrontol, isIgnoreForms, isIgnorePack, isIgnoreIncorrect, isIgnoreTaskDifferences)
        }
        if (either is Either.Left) {
            withMain {
                suspendUnloadDocFailure(either.a, isUnloadToFrontol, doc, isManual, isIgnoreForms, isIgnorePack, isIgnoreIncorrect, isIgnoreTaskDifferences)
            }
        }
        if (either is Either.Right) {
            withMain {
                suspendUnloadDocSuccess(either.b, doc)
            }
        }
    }
    // endregion

    // region Unloading Operations: Unloading Updated Arts If Needed
    internal suspend fun unloadUpdatedArts() {
        // If online mode, skip process
        if (settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE) return

        val either = withIo {
            unloadUpdatedArtsUseCase.run()
        }
        // Only failure is reported; a successful unload of updated arts sends no event.
        if (either is Either.Left) {
            withMain {
                handleUnloadUpdatedArtsFailure(either.a)
            }
        }
    }
    // endregion

}
