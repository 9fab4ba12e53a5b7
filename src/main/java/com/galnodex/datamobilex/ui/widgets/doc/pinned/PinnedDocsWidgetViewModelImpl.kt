/*
 * Backs a dashboard widget that lists pinned documents: it loads them, reacts to document-loader
 * states and drives the flow for opening a document, reporting each step to the UI as an Event.
 * Each public entry point launches a coroutine on the main dispatcher, runs its use case inside
 * withIo and sends events from main. Opening goes through handleOpenDoc. Its offline-mode results
 * either ask the UI with a dialog event or call setLocalAndOpenDoc or synchronizeAndOpenDoc, and
 * those call handleOpenDoc again on success. makeDocOfflineAndOpen also ends by calling
 * handleOpenDoc.
 */
package com.galnodex.datamobilex.ui.widgets.doc.pinned

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.dashboard.widget.PinnedDocsWidget
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.core.manager.SessionProvider
import com.galnodex.datamobilex.domain.interactors.doc.DocsLoader
import com.galnodex.datamobilex.domain.interactors.doc.GetPinnedDocsSortedByPriorityUseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.MakeDocOfflineUseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.PerformOpenDocUseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.SetDocLocalUseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.SynchronizeDocUseCase
import com.galnodex.datamobilex.domain.interactors.unloadSystemData.CheckCloudSystemDataAndUnloadIfNeedUseCase

/**
 * The widget supplies the list limit, and the session provider supplies the user whose pinned
 * documents are fetched.
 */
class PinnedDocsWidgetViewModelImpl(
    private val widget: PinnedDocsWidget,
    private val logger: Logger,

    private val getPinnedDocsSortedByPriorityUseCase: GetPinnedDocsSortedByPriorityUseCase,
    private val performOpenDocUseCase: PerformOpenDocUseCase,
    private val makeDocOfflineUseCase: MakeDocOfflineUseCase,
    private val sessionProvider: SessionProvider,
    private val checkCloudSystemDataAndUnloadIfNeedUseCase: CheckCloudSystemDataAndUnloadIfNeedUseCase,

    private val setDocLocalUseCase: SetDocLocalUseCase,
    private val synchronizeDocUseCase: SynchronizeDocUseCase,
) : PinnedDocsWidgetViewModel() {

    /**
     * Nothing is loaded until this is called, and it starts the first load of the pinned list.
     */
    override fun initialize() {
        launchOnMain {
            loadData()
        }
    }

    /**
     * Translates loader progress into UI events. SaveStarted and any state not listed here send
     * nothing.
     */
    override suspend fun handleDocsLoaderState(state: DocsLoader.State) {
        when (state) {
            is DocsLoader.State.Failed -> sendEvent(Event.LoadDocs.Failed(state.failure))
            DocsLoader.State.LoadDocsStarted -> sendEvent(Event.LoadDocs.Loading)
            DocsLoader.State.SaveStarted -> {}
            is DocsLoader.State.LoadDocsCompleted -> when (state.isAnyChanges) {
                // A completed load that changed documents reloads the pinned list. loadData then
                // sends its own Load events in place of LoadDocs.Completed.
                true -> loadData()
                else -> sendEvent(Event.LoadDocs.Completed)
            }

            is DocsLoader.State.NewDocs -> sendEvent(Event.LoadDocs.FoundNew(state.hasImportant))
            DocsLoader.State.DocsDeleted -> sendEvent(Event.LoadDocs.Deleted)
            else -> {}
        }
    }

    /**
     * Sends InProcess before querying. If no user is signed in, the user id passed to the use case
     * is null.
     */
    private suspend fun loadData() {
        sendEvent(Event.Load.InProcess)
        val useCaseResult = withIo {
            getPinnedDocsSortedByPriorityUseCase.run(
                GetPinnedDocsSortedByPriorityUseCase.Params(
                    widget.params.limit,
                    sessionProvider.getSignedUser()?.user?.id
                )
            )
        }

        if (useCaseResult is Either.Right) {
            sendEvent(Event.Load.Finished(useCaseResult.b))
        }

        if (useCaseResult is Either.Left) {
            val fail = useCaseResult.a
            sendEvent(Event.Load.Failed(fail))
        }
    }

    /**
     * The cloud system-data check runs after PerformOpenDoc.Finished and before the result is
     * handled. Because checkCloudSystemDataAndUnloadIfNeed suspends until it finishes, the UI sees
     * UnloadSystemData.Finished before any open or offline-mode event.
     */
    override fun handleOpenDoc(doc: Doc) {
        launchOnMain {
            sendEvent(Event.PerformOpenDoc.InProcess)

            val performUseCaseResult = withIo {
                performOpenDocUseCase.run(PerformOpenDocUseCase.Params(doc))
            }

            if (performUseCaseResult is Either.Left) {
                // A failure skips the cloud check and result handling entirely.
                return@launchOnMain handlePerformOpenDocFailure(performUseCaseResult.a)
            }

            if (performUseCaseResult is Either.Right) {
                val result = performUseCaseResult.b
                sendEvent(Event.PerformOpenDoc.Finished)

                // Check cloud system data
                checkCloudSystemDataAndUnloadIfNeed()

                handlePerformOpenDocResult(result, doc)
            }
        }
    }

    /**
     * Two license failures get their own events: the online-lite rejection carries the rejected
     * document, and the cloud server error shows a warning without passing the failure. Every
     * other failure is sent as the generic Failed.
     */
    private suspend fun handlePerformOpenDocFailure(failure: Failure) {
        when (failure) {
            is Failure.FeatureFailure.DocumentsPerformDoc
            .RejectedByOnlineLiteLicense -> sendEvent(Event.PerformOpenDoc
                .RejectedByOnlineLiteLicense(failure.doc))

            is Failure.License.Cloud
            .ServerError ->
                sendEvent(Event.PerformOpenDoc.ShowLicenseWarning)

            else -> sendEvent(Event.PerformOpenDoc.Failed(failure))
        }
    }

    private suspend fun handlePerformOpenDocResult(
        result: PerformOpenDocUseCase.Result,
        doc: Doc
    ) {
        // PerformTemplateWithChildDocs builds its event from the template and outID of the
        // document that was passed in. Approved uses the document and out id carried by the
        // result.
        when (result) {
            is PerformOpenDocUseCase.Result.PerformTemplateWithChildDocs ->
                sendEvent(Event.PerformTemplateWithChildDocs(doc.template, doc.outID))

            is PerformOpenDocUseCase.Result.Approved ->
                sendEvent(Event.OpenDoc(result.doc, result.docOutId))

            is PerformOpenDocUseCase.Result.ChangeOfflineMode ->
                handleChangeOfflineModeResult(result)

            else -> {}
        }
    }

    private suspend fun handleChangeOfflineModeResult(
        result: PerformOpenDocUseCase.Result.ChangeOfflineMode,
    ) {
        // The dialog variants leave the decision to the UI. The auto variants call the public
        // methods directly, and each of those launches its own coroutine, so a successful auto
        // change runs handleOpenDoc on the same document a second time.
        when (result) {
            is PerformOpenDocUseCase.Result.ChangeOfflineMode.EnableOfflineModeWithDialog ->
                sendEvent(Event.PerformOpenDoc.EnableOfflineMode(result.doc))

            is PerformOpenDocUseCase.Result.ChangeOfflineMode.DisableOfflineModeWithDialog ->
                sendEvent(Event.PerformOpenDoc.DisableOfflineMode(result.doc))

            is PerformOpenDocUseCase.Result.ChangeOfflineMode.EnableOfflineModeAuto ->
                setLocalAndOpenDoc(result.doc)

            is PerformOpenDocUseCase.Result.ChangeOfflineMode.DisableOfflineModeAuto ->
                synchronizeAndOpenDoc(result.doc)

            else -> {}
        }
    }

    /**
     * The listener is invoked from the IO context, so it switches to main before sending
     * Unloading. Finished is sent after the use case returns, whether or not unloading started,
     * and the use case's return value is not inspected.
     */
    private suspend fun checkCloudSystemDataAndUnloadIfNeed() {
        withIo {
            checkCloudSystemDataAndUnloadIfNeedUseCase.run(
                CheckCloudSystemDataAndUnloadIfNeedUseCase.Params(
                    object : CheckCloudSystemDataAndUnloadIfNeedUseCase.Listener {
                        override suspend fun startUnloading() {
                            withMain { sendEvent(Event.UnloadSystemData.Unloading) }
                        }
                    }
                )
            )
        }
        sendEvent(Event.UnloadSystemData.Finished)
    }

    /**
     * After the document is made offline, handleOpenDoc repeats the whole open check rather than
     * opening the document directly.
     */
    override fun makeDocOfflineAndOpen(doc: Doc) {
        launchOnMain {
            // Logged before the use case runs, so the entry is written even if the use case then
            // fails.
            logger.writeUserActionIfEnabled("Документ сделан локальным из дашборда")
            sendEvent(Event.MakeDocOffline.InProcess)
            val useCaseResult = withIo {
                makeDocOfflineUseCase.run(MakeDocOfflineUseCase.Params(doc))
            }

            if (useCaseResult is Either.Left) {
                return@launchOnMain sendEvent(Event.MakeDocOffline.Failed(useCaseResult.a))
            }

            if (useCaseResult is Either.Right) {
                val result = useCaseResult.b
                sendEvent(Event.MakeDocOffline.Finished)
                handleOpenDoc(doc)
            }
        }
    }

    /**
     * No SetLocal completion event is sent on success. The next events the UI receives come from
     * handleOpenDoc.
     */
    override fun setLocalAndOpenDoc(doc: Doc) {
        launchOnMain {
            sendEvent(Event.SetLocal.Loading)
            val useCaseResult = withIo {
                setDocLocalUseCase.run(SetDocLocalUseCase.Params(doc))
            }

            if (useCaseResult is Either.Left) {
                return@launchOnMain sendEvent(
                    Event.SetLocal.Failed(useCaseResult.a)
                )
            }

            if (useCaseResult is Either.Right) {
                handleOpenDoc(doc)
            }
        }
    }

    override fun synchronizeAndOpenDoc(doc: Doc) {
        launchOnMain {
            sendEvent(Event.SynchronizeDoc.Loading)
            val useCaseResult = withIo {
                synchronizeDocUseCase.run(SynchronizeDocUseCase.Params(doc))
            }

            if (useCaseResult is Either.Left) {
                return@launchOnMain sendEvent(
                    Event.SynchronizeDoc.Failed(useCaseResult.a)
                )
            }

            // The synchronize result is a Boolean, and only true reopens the document. When it is
            // false, no event follows SynchronizeDoc.Loading.
            if (useCaseResult is Either.Right && useCaseResult.b) {
                handleOpenDoc(doc)
            }
        }
    }
}
