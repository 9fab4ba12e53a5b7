/*
 * Drives the dashboard widget of recent documents: it loads a limited, priority-sorted list for
 * the signed-in user, turns document-loader states into UI events, and runs the flow for opening a
 * document. Each public entry point launches a coroutine on the main dispatcher, runs its use case
 * inside withIo, and sends a progress event before the work and a result or failure event after
 * it. Opening a document can branch into an offline-mode change. The automatic branches set the
 * document local or synchronize it, then call handleOpenDoc again, so the open check runs a second
 * time on the updated document.
 */
package com.galnodex.datamobilex.ui.widgets.doc.last

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.dashboard.widget.LastDocsWidget
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.core.manager.SessionProvider
import com.galnodex.datamobilex.domain.interactors.doc.DocsLoader
import com.galnodex.datamobilex.domain.interactors.doc.GetLastDocsSortedByPriorityUseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.MakeDocOfflineUseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.PerformOpenDocUseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.SetDocLocalUseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.SynchronizeDocUseCase
import com.galnodex.datamobilex.domain.interactors.unloadSystemData.CheckCloudSystemDataAndUnloadIfNeedUseCase

class LastDocsWidgetViewModelImpl(
    private val widget: LastDocsWidget,
    private val getLastDocsSortedByPriorityUseCase: GetLastDocsSortedByPriorityUseCase,
    private val logger: Logger,
    private val performOpenDocUseCase: PerformOpenDocUseCase,
    private val makeDocOfflineUseCase: MakeDocOfflineUseCase,
    private val sessionProvider: SessionProvider,
    private val checkCloudSystemDataAndUnloadIfNeedUseCase: CheckCloudSystemDataAndUnloadIfNeedUseCase,
    private val setDocLocalUseCase: SetDocLocalUseCase,
    private val synchronizeDocUseCase: SynchronizeDocUseCase
) :
    LastDocsWidgetViewModel() {

    /**
     * Loads the list once at start. Further loads happen only when the loader reports completed
     * changes.
     */
    override fun initialize() {
        launchOnMain {
            loadData()
        }
    }

    /**
     * Maps each loader state to one widget event. The when has no else branch, so any state not
     * listed here sends nothing.
     */
    override suspend fun handleDocsLoaderState(state: DocsLoader.State) {
        when {
            state is DocsLoader.State.Failed -> {
                sendEvent(LastDocsWidgetViewModel.Event.LoadDocs.Failed(state.failure))
            }

            state == DocsLoader.State.LoadDocsStarted -> {
                sendEvent(LastDocsWidgetViewModel.Event.LoadDocs.Loading)
            }

            // SaveStarted sends no event.
            state == DocsLoader.State.SaveStarted -> {
            }

            state is DocsLoader.State.LoadDocsCompleted -> {
                // If the loader found changes, the list is queried again and the Load events are
                // sent instead of Completed. Only an unchanged load ends with LoadDocs.Completed.
                if (state.isAnyChanges) {
                    loadData()
                } else {
                    sendEvent(LastDocsWidgetViewModel.Event.LoadDocs.Completed)
                }
            }

            state is DocsLoader.State.NewDocs -> {
                sendEvent(LastDocsWidgetViewModel.Event.LoadDocs.FoundNew(state.hasImportant))
            }

            state == DocsLoader.State.DocsDeleted -> {
                sendEvent(LastDocsWidgetViewModel.Event.LoadDocs.Deleted)
            }
        }
    }

    /**
     * Sends Load.InProcess first, then queries on the IO dispatcher with the widget's limit and
     * the signed-in user's id. The id is null when there is no signed user or that user has no
     * user object. A Right result becomes Load.Finished carrying the value, and a Left result
     * becomes Load.Failed carrying the failure.
     */
    private suspend fun loadData() {
        sendEvent(LastDocsWidgetViewModel.Event.Load.InProcess)

        withIo {
            getLastDocsSortedByPriorityUseCase.run(
                params = GetLastDocsSortedByPriorityUseCase.Params(
                    widget.params.limit,
                    sessionProvider.getSignedUser()?.user?.id
                )
            )
        }.also {
            (it as? Either.Right)?.run {
                sendEvent(LastDocsWidgetViewModel.Event.Load.Finished(b))
            }
            (it as? Either.Left)?.run {
                sendEvent(LastDocsWidgetViewModel.Event.Load.Failed(a))
            }
        }
    }

    /**
     * Обработчик открытия документа.
     */
    override fun handleOpenDoc(doc: Doc) {
        launchOnMain {
            sendEvent(LastDocsWidgetViewModel.Event.PerformOpenDoc.InProcess)
            withIo {
                performOpenDocUseCase.run(
                    params = PerformOpenDocUseCase.Params(doc)
                )
            }.also { either ->
                if (either is Either.Left) handlePerformOpenDocFailure(either.a)
                else if (either is Either.Right) {
                    // On success the order of events is fixed: PerformOpenDoc.Finished, then the
                    // cloud system-data check, which may send Unloading and always sends
                    // UnloadSystemData.Finished, and only then the event for the chosen open
                    // result.
                    val performOpenDocResult = either.b
                    sendEvent(LastDocsWidgetViewModel.Event.PerformOpenDoc.Finished)

                    checkCloudSystemDataAndUnloadIfNeed()
                    handlePerformOpenDocResult(performOpenDocResult, doc)
                }
            }
        }
    }

    /**
     * A rejection by the online lite license carries the rejected document to the UI. A cloud
     * license server error shows a warning without the failure. Every other failure goes out as
     * PerformOpenDoc.Failed.
     */
    private suspend fun handlePerformOpenDocFailure(failure: Failure) = when (failure) {
        is Failure.FeatureFailure.DocumentsPerformDoc.RejectedByOnlineLiteLicense -> {
            sendEvent(LastDocsWidgetViewModel.Event.PerformOpenDoc.RejectedByOnlineLiteLicense(failure.doc))
        }

        is Failure.License.Cloud.ServerError -> {
            sendEvent(LastDocsWidgetViewModel.Event.PerformOpenDoc.ShowLicenseWarning)
        }

        else -> {
            sendEvent(LastDocsWidgetViewModel.Event.PerformOpenDoc.Failed(failure))
        }
    }

    private suspend fun handlePerformOpenDocResult(
        result: PerformOpenDocUseCase.Result,
        doc: Doc
    ) = when (result) {
        is PerformOpenDocUseCase.Result.PerformTemplateWithChildDocs -> {
            // The template and outID come from the tapped document, not from the result.
            sendEvent(
                LastDocsWidgetViewModel.Event.PerformTemplateWithChildDocs(doc.template, doc.outID)
            )
        }

        is PerformOpenDocUseCase.Result.Approved -> {
            // Opens the document and out id from the result, which may differ from the document
            // that was passed in.
            sendEvent(LastDocsWidgetViewModel.Event.OpenDoc(result.doc, result.docOutId))
        }

        is PerformOpenDocUseCase.Result.ChangeOfflineMode -> {
            handleChangeOfflineModeResult(result)
        }
    }

    /**
     * The dialog variants only tell the UI which offline change is proposed. The automatic
     * variants start the change at once.
     */
    private suspend fun handleChangeOfflineModeResult(result: PerformOpenDocUseCase.Result.ChangeOfflineMode) =
        when (result) {
            is PerformOpenDocUseCase.Result.ChangeOfflineMode.EnableOfflineModeWithDialog -> {
                sendEvent(LastDocsWidgetViewModel.Event.PerformOpenDoc.EnableOfflineMode(result.doc))
            }

            is PerformOpenDocUseCase.Result.ChangeOfflineMode.DisableOfflineModeWithDialog -> {
                sendEvent(LastDocsWidgetViewModel.Event.PerformOpenDoc.DisableOfflineMode(result.doc))
            }

            is PerformOpenDocUseCase.Result.ChangeOfflineMode.EnableOfflineModeAuto -> {
                // setLocalAndOpenDoc launches its own coroutine, so this branch returns without
                // waiting for it to finish.
                setLocalAndOpenDoc(result.doc)
            }

            is PerformOpenDocUseCase.Result.ChangeOfflineMode.DisableOfflineModeAuto -> {
                synchronizeAndOpenDoc(result.doc)
            }
        }

    /**
     * Marks the document local and, on success, runs handleOpenDoc again. No Finished event is
     * sent for SetLocal, and a failure sends only SetLocal.Failed.
     */
    override fun setLocalAndOpenDoc(doc: Doc) {
        launchOnMain {
            sendEvent(LastDocsWidgetViewModel.Event.SetLocal.Loading)
            withIo {
                setDocLocalUseCase
                    .run(SetDocLocalUseCase.Params(doc))
            }.also { either ->
                if (either is Either.Left) {
                    sendEvent(LastDocsWidgetViewModel.Event.SetLocal.Failed(either.a))
                }
                if (either is Either.Right) {
                    handleOpenDoc(doc)
                }
            }
        }
    }

    override fun synchronizeAndOpenDoc(doc: Doc) {
        launchOnMain {
            sendEvent(LastDocsWidgetViewModel.Event.SynchronizeDoc.Loading)

            withIo {
                synchronizeDocUseCase.run(
                    params = SynchronizeDocUseCase.Params(doc)
                )
            }.also {
                if (it is Either.Left) {
                    sendEvent(LastDocsWidgetViewModel.Event.SynchronizeDoc.Failed(it.a))
                }
                // Opens the document only when the use case returns true. Right(false) sends no
                // further event after SynchronizeDoc.Loading.
                if (it is Either.Right && it.b) {
                    handleOpenDoc(doc)
                }
            }
        }
    }

    /**
     * The use case's result is discarded, so UnloadSystemData.Finished is sent whether or not
     * unloading happened or succeeded.
     */
    private suspend fun checkCloudSystemDataAndUnloadIfNeed() {
        withIo {
            checkCloudSystemDataAndUnloadIfNeedUseCase.run(
                params = CheckCloudSystemDataAndUnloadIfNeedUseCase.Params(
                    listener = object : CheckCloudSystemDataAndUnloadIfNeedUseCase.Listener {
                        override suspend fun startUnloading() {
                            // The listener is called from the IO context, so it switches to main
                            // before sending the event.
                            withMain { sendEvent(LastDocsWidgetViewModel.Event.UnloadSystemData.Unloading) }
                        }
                    }
                )
            )
        }

        sendEvent(LastDocsWidgetViewModel.Event.UnloadSystemData.Finished)
    }


    /**
     * Records the user action in the log when that is enabled, then makes the document offline. On
     * success it sends Finished and runs the full open flow again through handleOpenDoc. On
     * failure it sends only MakeDocOffline.Failed.
     */
    override fun makeDocOfflineAndOpen(doc: Doc) {
        launchOnMain {
            logger.writeUserActionIfEnabled("Документ сделан локальным из дашборда")
            sendEvent(LastDocsWidgetViewModel.Event.MakeDocOffline.InProcess)
            withIo {
                makeDocOfflineUseCase.run(
                    params = MakeDocOfflineUseCase.Params(doc)
                )
            }.also { either ->
                if (either is Either.Left) {
                    sendEvent(LastDocsWidgetViewModel.Event.MakeDocOffline.Failed(either.a))
                }

                if (either is Either.Right) {
                    val result = either.b
                    sendEvent(LastDocsWidgetViewModel.Event.MakeDocOffline.Finished)
                    handleOpenDoc(doc)
                }
            }
        }
    }
}
