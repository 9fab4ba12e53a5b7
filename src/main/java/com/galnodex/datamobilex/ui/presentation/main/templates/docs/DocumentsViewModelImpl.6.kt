package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.domain.interactors.template.docs.PerformOpenDocUseCase
import com.galnodex.datamobilex.domain.interactors.unloadSystemData.CheckCloudSystemDataAndUnloadIfNeedUseCase

class DocumentsViewModelImpl(
    private val logger: Logger,
    private val checkCloudSystemDataAndUnloadIfNeedUseCase: CheckCloudSystemDataAndUnloadIfNeedUseCase
) : DocumentsViewModel() {
    private var lastOpenedDocId: String? = null

    /* --- UseCases actions --- */

    private fun cloudSystemDataListener(fail: Failure?) {
        // A null failure sends nothing. The listener is passed to a use case running inside
        // withIo, so the event is sent through launchOnMain.
        if (fail != null)
            launchOnMain { sendEvent(Event.UnloadSystemData.Failed(fail)) }
    }

    private suspend fun handleOpenDoc(doc: Doc, isNeedEnterPackImmediately: Boolean) {
        sendEvent(Event.PerformOpenDoc.InProcess)
        // The result is only handled after withIo returns, so the InProcess event always comes
        // before any outcome event.
        withIo { performOpenDocInIo(doc) }.let { actionResult ->
            when (actionResult) {
                is Either.Left -> {
                    // On failure the scanner is unlocked before the failure event is sent, and
                    // automatic doc loading is then restarted.
                    unlockScanner()
                    handlePerformOpenDocFailure(actionResult.a)
                    startLoadDocsIfAutoMode()
                }
                is Either.Right -> {
                    actionResult.b.let { result ->
                        unlockScanner()
                        sendEvent(Event.PerformOpenDoc.Finished)
                        // This suspends until the cloud check finishes, so
                        // UnloadSystemData.Finished is sent before any OpenDoc or offline-mode
                        // event.
                        checkCloudSystemDataAndUnloadIfNeed()
                        handlePerformOpenDocResult(result, doc, isNeedEnterPackImmediately)
                    }
                }
            }
        }
    }

    private suspend fun handlePerformOpenDocFailure(fail: Failure) {
        when (fail) {
            is Failure.FeatureFailure.DocumentsPerformDoc.RejectedByOnlineLiteLicense -> {
                sendEvent(Event.PerformOpenDoc.RejectedByOnlineLiteLicense(fail.doc))
            }
            is Failure.License.Cloud.ServerError -> {
                sendEvent(Event.PerformOpenDoc.ShowLicenseWarning)
            }
            else -> {
                sendEvent(Event.PerformOpenDoc.Failed(fail))
            }
        }
    }

    private suspend fun handlePerformOpenDocResult(
        result: PerformOpenDocUseCase.Result, doc: Doc, isNeedEnterPackImmediately: Boolean
    ) {
        when (result) {
            is PerformOpenDocUseCase.Result.PerformTemplateWithChildDocs -> {
                // Uses the template and outID of the doc that was passed in, not anything from the
                // result.
                sendEvent(
                    Event.PerformTemplateWithChildDocs(
                        doc.template, doc.outID
                    )
                )
            }
            is PerformOpenDocUseCase.Result.Approved -> {
                // Only an approved open updates this; every other outcome keeps the previous id.
                lastOpenedDocId = result.docOutId
                sendEvent(
                    Event.OpenDoc(
                        result.doc,
                        result.docOutId,
                        isNeedEnterPackImmediately
                    )
                )
            }
            is PerformOpenDocUseCase.Result.ChangeOfflineMode -> {
                handleChangeOfflineModeResult(result)
            }
        }
    }

    private suspend fun handleChangeOfflineModeResult(result: PerformOpenDocUseCase.Result.ChangeOfflineMode) {
        when (result) {
            is PerformOpenDocUseCase.Result.ChangeOfflineMode.EnableOfflineModeWithDialog -> {
                sendEvent(Event.PerformOpenDoc.EnableOfflineMode(result.doc))
            }
            is PerformOpenDocUseCase.Result.ChangeOfflineMode.DisableOfflineModeWithDialog -> {
                sendEvent(Event.PerformOpenDoc.DisableOfflineMode(result.doc))
            }
            is PerformOpenDocUseCase.Result.ChangeOfflineMode.EnableOfflineModeAuto -> {
                // The auto variants act at once, while the dialog variants only send an event and
                // leave the choice to the screen.
                setLocalAndOpenDoc(result.doc)
            }
            is PerformOpenDocUseCase.Result.ChangeOfflineMode.DisableOfflineModeAuto -> {
                synchronizeAndOpenDoc(result.doc)
            }
        }
    }

    private suspend fun checkCloudSystemDataAndUnloadIfNeed() {
        withIo {
            CheckCloudSystemDataAndUnloadIfNeedUseCase.Params(
                ::cloudSystemDataListener
            ).let { params ->
                checkCloudSystemDataAndUnloadIfNeedUseCase.run(params)
            }
        }
        // Sent whether or not the listener reported a failure.
        sendEvent(Event.UnloadSystemData.Finished)
    }

    override fun makeDocOffline(doc: Doc) {
        launchOnMain {
            logger.writeUserActionIfEnabled("Нажата кнопка подтверждения \"Сделать документ локальным\"")
            sendEvent(Event.UpdateDoc.Loading)
            withIo { makeDocOfflineInIo(doc) }.let { result ->
                if (result is Either.Left) sendEvent(Event.UpdateDoc.Failed(result.a))
                // Reports the doc that was passed in, not a reloaded copy.
                if (result is Either.Right) sendEvent(Event.UpdateDoc.Updated(doc))
            }
        }
    }
}
