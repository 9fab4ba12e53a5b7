package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.common.enums.PrintDocAction
import com.galnodex.datamobilex.common.enums.PrintLabelQty
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.UserRightsProvider
import kotlinx.coroutines.Job

class DocumentsViewModelImpl(
    internal val settingsManager: SettingsManager,
    private val userRightsProvider: UserRightsProvider
) : DocumentsViewModel() {

    /**
     * Job handles are kept so the matching cancel methods can stop them.
     */
    private var continueDocJob: Job? = null
    private var unloadDocJob: Job? = null

    override fun continueDoc(doc: Doc, withClear: Boolean) {
        // Документ завершён, но ещё не закрыт
        if (doc.status == DocState.DocStatus.COMPLETED && !doc.isFinished)
            // A completed document that is not yet finished is continued locally, with no I/O call
            // and no Loading event.
            onDocContinued(doc, withClear)
        else {
            continueDocJob = launchOnMain {
                sendEvent(DocumentsViewModel.Event.ContinueDoc.Loading)
                val resultEither = withIo { continueDocOnIo(doc) }
                if (resultEither is Either.Left) {
                    val failure = resultEither.a as Failure
                    sendEvent(DocumentsViewModel.Event.ContinueDoc.Failed(failure))
                }
                if (resultEither is Either.Right) {
                    val hasInternetConnection = resultEither.b as Boolean
                    // Если надо сразу очистить документ
                    if (withClear && hasInternetConnection)
                        // Clearing runs only when the I/O step reports a connection. Offline, the
                        // request falls back to an ordinary continue, and Completed carries false.
                        clearDoc(doc, isConfirmed = true)
                    else {
                        sendEvent(DocumentsViewModel.Event.ContinueDoc.Completed(hasInternetConnection))
                        refresh()
                    }
                }
            }
        }
    }

    override fun cancelContinueDoc() {
        launchOnMain {
            // Dropping the reference keeps a later cancel from touching a job that is already
            // stopped.
            continueDocJob?.cancel()
            continueDocJob = null
            sendEvent(DocumentsViewModel.Event.ContinueDoc.Canceled)
            refresh()
        }
    }

    override fun printDoc(doc: Doc) {
        // Print rights are checked before any I/O. A denied user gets only a Failed event, never
        // Loading.
        if (userRightsProvider.isAllowPrint()) launchOnMain {
            sendEvent(DocumentsViewModel.Event.PrintDoc.Loading)
            val resultEither = withIo { printDocOnIo(doc) }
            if (resultEither is Either.Left) {
                val failure = resultEither.a as Failure
                sendEvent(DocumentsViewModel.Event.PrintDoc.Failed(failure))
            }
            if (resultEither is Either.Right) {
                var labelQty = resultEither.b as Int
                when (settingsManager.docs().printDocAction) {
                    PrintDocAction.PRINT_DOC_LABEL -> {
                        handlePrintDocLabel(doc, labelQty)
                    }

                    PrintDocAction.PRINT_ALL_ARTS -> {
                        handlePrintAllArts(doc, labelQty)
                    }

                    else -> {}
                }
            }
        } else launchOnMain {
            sendEvent(DocumentsViewModel.Event.Failed(Failure.UserRightMissing.Print))
        }
    }

    override fun cancelUnloadDoc() {
        launchOnMain {
            unloadDocJob?.cancel()
            unloadDocJob = null
            sendEvent(DocumentsViewModel.Event.UnloadDoc.Canceled)
            // The local job is cancelled first, then the unload is cancelled on the I/O side. A
            // failure there is reported, but refresh still runs.
            val resultEither = withIo { cancelUnloadDocOnIo() }
            if (resultEither is Either.Left) {
                val failure = resultEither.a as Failure
                sendEvent(DocumentsViewModel.Event.UnloadDoc.Failed(failure))
            }
            refresh()
        }
    }

    // PRIVATE METHODS

    private suspend fun handlePrintDocLabel(doc: Doc, qty: Int) {
        // Недопустимое кол-во
        if (qty < 1) when (settingsManager.docs().printLabelQty) {
            // Zero and negative quantities both end up here. The event names the quantity source
            // from settings, and any other source reports NoData.
            PrintLabelQty.LOG_QTY -> {
                sendEvent(DocumentsViewModel.Event.PrintDoc.LogQtyIsZero)
            }

            PrintLabelQty.TASK_QTY -> {
                sendEvent(DocumentsViewModel.Event.PrintDoc.TaskQtyIsZero)
            }

            else -> {
                sendEvent(DocumentsViewModel.Event.PrintDoc.NoData)
            }
        }
        else
            sendEvent(DocumentsViewModel.Event.PrintDoc.AllowedDocLabel(doc, qty))
    }

}
