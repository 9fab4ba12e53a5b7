/*
 * Runs a dashboard widget that lists new documents. It loads a limited list for the signed-in
 * user, and it turns document-loader states and open, offline and sync actions into UI events
 * through sendEvent. Opening a document goes through handleOpenDoc. Its Either result is routed to
 * handlePerformOpenDocFailure or handlePerformOpenDocResult, and on success the cloud system data
 * check finishes before the result is routed. makeDocOfflineAndOpen, setLocalAndOpenDoc and
 * synchronizeAndOpenDoc each run their use case inside withIo and then, on success, call
 * handleOpenDoc again, so these flows end by re-entering the open flow.
 */
package com.galnodex.datamobilex.ui.widgets.doc.new_

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.dashboard.widget.NewDocsWidget
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.core.manager.SessionProvider
import com.galnodex.datamobilex.domain.interactors.doc.DocsLoader
import com.galnodex.datamobilex.domain.interactors.doc.GetNewDocsSortedByCreatedTimeAndPriorityUseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.MakeDocOfflineUseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.PerformOpenDocUseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.SetDocLocalUseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.SynchronizeDocUseCase
import com.galnodex.datamobilex.domain.interactors.unloadSystemData.CheckCloudSystemDataAndUnloadIfNeedUseCase

/**
 * Every use case here is invoked only inside withIo. The widget supplies only the list limit, read
 * from its params.
 */
class NewDocsWidgetViewModelImpl(
    private val widget: NewDocsWidget,
    private val getNewDocsSortedByCreatedTimeAndPriorityUseCase: GetNewDocsSortedByCreatedTimeAndPriorityUseCase,
    private val logger: Logger,
    private val performOpenDocUseCase: PerformOpenDocUseCase,
    private val makeDocOfflineUseCase: MakeDocOfflineUseCase,
    private val sessionProvider: SessionProvider,
    private val checkCloudSystemDataAndUnloadIfNeedUseCase: CheckCloudSystemDataAndUnloadIfNeedUseCase,
    private val setDocLocalUseCase: SetDocLocalUseCase,
    private val synchronizeDocUseCase: SynchronizeDocUseCase,
) : NewDocsWidgetViewModel() {

    override fun initialize() {
        launchOnMain {
            loadData()
        }
    }

    /**
     * Maps loader states to events. SaveStarted sends nothing, and any state not matched here is
     * ignored because the when has no else branch. A completed load that reports changes reloads
     * the list instead of sending LoadDocs.Completed, so the UI then sees Load.InProcess and
     * Load.Finished or Load.Failed.
     */
    override suspend fun handleDocsLoaderState(state: DocsLoader.State) {
        when {
            state is DocsLoader.State.Failed -> {
                // Ошибка загрузки
                sendEvent(Event.LoadDocs.Failed(state.failure))
            }

            state == DocsLoader.State.LoadDocsStarted -> {
                // Начата загрузка документов
                sendEvent(Event.LoadDocs.Loading)
            }

            state == DocsLoader.State.SaveStarted -> {
                // Начато сохранение документов
            }

            state is DocsLoader.State.LoadDocsCompleted -> {
                if (state.isAnyChanges) loadData()
                else sendEvent(Event.LoadDocs.Completed)
            }

            state is DocsLoader.State.NewDocs -> {
                sendEvent(Event.LoadDocs.FoundNew(state.hasImportant))
            }

            state == DocsLoader.State.DocsDeleted -> {
                sendEvent(Event.LoadDocs.Deleted)
            }
        }
    }

    /**
     * Sends InProcess first, then queries on IO with the widget limit and the signed-in user's id.
     * If no user is signed in, employeeID is null and is passed as null. Right becomes Finished
     * carrying the documents, and Left becomes Failed carrying the failure.
     */
    private suspend fun loadData() {
        sendEvent(Event.Load.InProcess)
        val result = withIo {
            val limit = widget.params.limit
            val employeeID = sessionProvider.getSignedUser()?.user?.id
            getNewDocsSortedByCreatedTimeAndPriorityUseCase.run(
                GetNewDocsSortedByCreatedTimeAndPriorityUseCase.Params(limit, employeeID)
            )
        }
        if (result is Either.Right) {
            sendEvent(Event.Load.Finished(result.b))
        } else if (result is Either.Left) {
            sendEvent(Event.Load.Failed(result.a))
        }
    }

    /**
     * On success, Finished is sent first. The suspending cloud system data check is awaited next,
     * so any Unloading and UnloadSystemData.Finished events come before OpenDoc or any
     * offline-mode event produced by handlePerformOpenDocResult.
     */
    override fun handleOpenDoc(doc: Doc) {
        launchOnMain {
            sendEvent(Event.PerformOpenDoc.InProcess)
            val result = withIo {
                val params = PerformOpenDocUseCase.Params(doc)
                performOpenDocUseCase.run(params)
            }
            if (result is Either.Left) {
                handlePerformOpenDocFailure(result.a)
            } else if (result is Either.Right) {
                val response = result.b
                sendEvent(Event.PerformOpenDoc.Finished)
                checkCloudSystemDataAndUnloadIfNeed()
                handlePerformOpenDocResult(response, doc)
            }
        }
    }

    /**
     * Two license failures get dedicated events. RejectedByOnlineLiteLicense passes on the doc
     * carried inside the failure. Every other failure becomes a generic Failed event.
     */
    private suspend fun handlePerformOpenDocFailure(failure: Failure) {
        when {
            failure is Failure.FeatureFailure.DocumentsPerformDoc.RejectedByOnlineLiteLicense ->
                sendEvent(Event.PerformOpenDoc.RejectedByOnlineLiteLicense(failure.doc))

            failure is Failure.License.Cloud.ServerError ->
                sendEvent(Event.PerformOpenDoc.ShowLicenseWarning)

            else ->
                sendEvent(Event.PerformOpenDoc.Failed(failure))
        }
    }

    private suspend fun handlePerformOpenDocResult(
        response: PerformOpenDocUseCase.Result,
        doc: Doc,
    ) {
        // PerformTemplateWithChildDocs is built from the original doc's template and outID, while
        // Approved uses the doc and out id returned by the use case. Result kinds not listed here
        // produce no event.
        when (response) {
            is PerformOpenDocUseCase.Result.PerformTemplateWithChildDocs ->
                sendEvent(Event.PerformTemplateWithChildDocs(doc.template, doc.outID))

            is PerformOpenDocUseCase.Result.Approved -> sendEvent(
                Event.OpenDoc(
                    response.doc,
                    response.docOutId
                )
            )

            is PerformOpenDocUseCase.Result.ChangeOfflineMode ->
                handleChangeOfflineModeResult(response)

            else -> {}
        }
    }

    private suspend fun handleChangeOfflineModeResult(
        response: PerformOpenDocUseCase.Result.ChangeOfflineMode,
    ) {
        // Dialog variants only send an event so the UI can ask the user. Auto variants call
        // setLocalAndOpenDoc or synchronizeAndOpenDoc directly, and each of those launches its own
        // coroutine and, on success, calls handleOpenDoc again.
        when (response) {
            is PerformOpenDocUseCase.Result.ChangeOfflineMode.EnableOfflineModeWithDialog ->
                sendEvent(Event.PerformOpenDoc.EnableOfflineMode(response.doc))

            is PerformOpenDocUseCase.Result.ChangeOfflineMode.DisableOfflineModeWithDialog ->
                sendEvent(Event.PerformOpenDoc.DisableOfflineMode(response.doc))

            is PerformOpenDocUseCase.Result.ChangeOfflineMode.EnableOfflineModeAuto ->
                setLocalAndOpenDoc(response.doc)

            is PerformOpenDocUseCase.Result.ChangeOfflineMode.DisableOfflineModeAuto ->
                synchronizeAndOpenDoc(response.doc)

            else -> {}
        }
    }

    /**
     * The listener switches to main only to send Unloading. Finished is sent once run returns,
     * whether or not unloading started, and the value run returns is not used.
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

    override fun makeDocOfflineAndOpen(doc: Doc) {
        launchOnMain {
            logger.writeUserActionIfEnabled("Документ сделан локальным из дашборда")
            sendEvent(Event.MakeDocOffline.InProcess)
            val result = withIo {
                val params = MakeDocOfflineUseCase.Params(doc)
                makeDocOfflineUseCase.run(params)
            }
            if (result is Either.Left) sendEvent(Event.MakeDocOffline.Failed(result.a))
            else if (result is Either.Right) {
                result.b
                sendEvent(Event.MakeDocOffline.Finished)
                // After the document is made offline, it is reopened through the full
                // handleOpenDoc flow, which launches a separate coroutine and sends its own
                // events.
                handleOpenDoc(doc)
            }
        }
    }

    override fun setLocalAndOpenDoc(doc: Doc) {
        launchOnMain {
            sendEvent(Event.SetLocal.Loading)
            val result = withIo {
                val params = SetDocLocalUseCase.Params(doc)
                setDocLocalUseCase.run(params)
            }
            if (result is Either.Left) {
                sendEvent(Event.SetLocal.Failed(result.a))
            }
            // On success no SetLocal completion event is sent. The next event the UI receives
            // comes from the open flow, starting with PerformOpenDoc.InProcess.
            if (result is Either.Right) {
                result.b
                handleOpenDoc(doc)
            }
        }
    }

    override fun synchronizeAndOpenDoc(doc: Doc) {
        launchOnMain {
            sendEvent(Event.SynchronizeDoc.Loading)
            val result =
                withIo { synchronizeDocUseCase.run(SynchronizeDocUseCase.Params(doc)) }
            if (result is Either.Left) sendEvent(Event.SynchronizeDoc.Failed(result.a))
            // The synchronization result carries a Boolean, and only true reopens the document.
            // With false, nothing is sent after SynchronizeDoc.Loading.
            if (result is Either.Right && result.b) {
                handleOpenDoc(doc)
            }
        }
    }

}
