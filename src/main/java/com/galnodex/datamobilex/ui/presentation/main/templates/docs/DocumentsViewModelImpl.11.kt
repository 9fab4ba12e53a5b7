package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.manager.UserRightsProvider
import kotlinx.coroutines.Job

// This file shows part of the DocumentsViewModelImpl class: the document actions that take a doc
// to work, synchronize it, cancel synchronization, open its template and clear it, sending events
// and refreshing where needed.
// Members used here, declared elsewhere in the class:
//   private suspend fun sendEvent(event: DocumentsViewModel.Event)
//   fun refresh()
internal class DocumentsViewModelImpl(
    private val authorizedLinkedProfileAction: AuthorizedLinkedProfileAction,
    private val userRightsProvider: UserRightsProvider,
    private val getDocsListAction: GetDocsListAction,
    private val clearDocAction: ClearDocAction,
    private val cancelSynchronizeDocAction: CancelSynchronizeDocAction,
    private val loadDocInfoTaskAction: LoadDocInfoActionTask,
    private val synchronizeDocAction: SynchronizeDocAction,
    private val takeDocToWorkAction: TakeDocToWorkAction,
) : DocumentsViewModel() {
    private var clearDocJob: Job? = null
    private var synchronizeDocJob: Job? = null

    /**
     * Loading is sent before the confirmation check, so an unconfirmed call emits Loading and then
     * ConfirmRequired. The caller repeats the call with isConfirmed set to true to do the work.
     */
    override fun takeDocToWork(doc: Doc, isConfirmed: Boolean) {
        launchOnMain {
            sendEvent(Event.TakeToWork.Loading)
            if (!isConfirmed) {
                sendEvent(Event.TakeToWork.ConfirmRequired(doc = doc))
                return@launchOnMain
            }
            val outcome = withIo { takeDocToWorkAction(doc) }
            when {
                outcome is Either.Left -> sendEvent(Event.TakeToWork.Failed(failure = outcome.a))
            }
            when {
                // Finished is sent for both true and false results, but the list is refreshed only
                // when the doc was actually taken.
                outcome is Either.Right -> outcome.b.also {
                    sendEvent(Event.TakeToWork.Finished(isTaken = it))
                    if (it) refresh()
                }
            }
        }
    }

    override fun synchronizeDoc(doc: Doc) {
        // Each call overwrites the stored job without cancelling the previous one, so
        // cancelSynchronizeDoc reaches only the most recent synchronization.
        synchronizeDocJob = launchOnMain {
            sendEvent(Event.SynchronizeDoc.Loading)
            val outcome = withIo { synchronizeDocAction(doc) }
            when {
                outcome is Either.Left -> outcome.a
                    .also {
                        when {
                            // If failure is RequiredOnlineProfile then send event.
                            (it == Failure.FeatureFailure.Document.SynchronizeDoc.RequiredOnlineProfile) -> {
                                sendEvent(Event.SynchronizeDoc.RequiredOnlineProfile)
                            }
                            // Else send failed event.
                            else -> sendEvent(Event.SynchronizeDoc.Failed(failure = it))
                        }
                    }
            }
            when {
                // Only a true result emits Synchronized and refreshes. A false result sends no
                // event.
                outcome is Either.Right -> outcome.b.also {
                    if (it) {
                        sendEvent(Event.SynchronizeDoc.Synchronized)
                        refresh()
                    }
                }
            }
        }
    }

    /**
     * Cancellation happens in a separate coroutine, so Canceled and the refresh are sent even when
     * no synchronization is running.
     */
    override fun cancelSynchronizeDoc() {
        launchOnMain {
            synchronizeDocJob?.cancel()
            synchronizeDocJob = null
            sendEvent(Event.SynchronizeDoc.Canceled)
            refresh()
        }
    }

    override fun openTemplate(doc: Doc) {
        launchOnMain {
            when {
                // The right is checked on every call, so a change in user rights applies on the
                // next open.
                userRightsProvider.isAllowTemplateSettings() -> {
                    sendEvent(Event.OpenTemplate(doc))
                }

                else -> {
                    // User has not open template permissions.
                    sendEvent(Event.Failed(Failure.UserRightMissing.TemplateSettings))
                }
            }
        }
    }

    override fun clearDoc(doc: Doc, isConfirmed: Boolean) {
        // As with taking to work, Loading precedes the confirmation request.
        clearDocJob = launchOnMain {
            sendEvent(Event.ClearDoc.Loading)
            if (!isConfirmed) {
                sendEvent(Event.ClearDoc.ConfirmRequired(doc = doc))
                return@launchOnMain
            }
            val outcome = withIo { clearDocAction(doc) }
            when {
                outcome is Either.Left -> sendEvent(Event.ClearDoc.Failed(failure = outcome.a))
            }
            when {
                outcome is Either.Right -> outcome.b.also {
                    sendEvent(Event.ClearDoc.Cleared)
                    refresh()
                }
            }
        }
    }

}
