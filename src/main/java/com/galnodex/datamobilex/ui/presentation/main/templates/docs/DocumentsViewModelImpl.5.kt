package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.core.manager.UserRightsProvider
import kotlinx.coroutines.Job

class DocumentsViewModelImpl(
    // region Dependencies
    private val userRightsProvider: UserRightsProvider,
    private val logger: Logger,
    // endregion Dependencies
) : DocumentsViewModel() {

    // region Jobs
    private var createNewDocJob: Job? = null
    private var deleteAllDocsJob: Job? = null
    private var openDocJob: Job? = null
    // endregion Jobs

    private suspend fun createNewDoc() {
        logger.writeUserActionIfEnabled("Нажата кнопка \"Создать\"")

        // Set loading state
        sendEvent(Event.CreateDoc.Loading)

        // Create document
        when (val newDocResult = withIo { createDocForTemplate() }) {
            is Either.Left -> {
                sendEvent(Event.CreateDoc.Failed(newDocResult.a))
                // The scanner is unlocked only on failure; on success it is not unlocked here.
                unlockScanner() // Unlock scanner
            }

            is Either.Right -> {
                sendEvent(Event.CreateDoc.Created(newDocResult.b))
            }
        }
    }

    override fun loadCreatedDoc(docOutId: String) {
        launchOnMain {
            // Set loading state
            sendEvent(Event.CreateDoc.Loading)
            // Load created document
            when (val newDocResult = withIo { getCreatedDoc(docOutId) }) {
                is Either.Left -> {
                    sendEvent(Event.CreateDoc.Failed(newDocResult.a))
                    // Same rule as in createNewDoc: unlock the scanner only when loading fails.
                    unlockScanner() // Unlock scanner
                }

                is Either.Right -> {
                    sendEvent(Event.CreateDoc.CreatedDocLoaded(newDocResult.b))
                }
            }
        }
    }

    override fun cancelCreateNewDoc() {
        launchOnMain {
            createNewDocJob?.cancel()
            createNewDocJob = null
            sendEvent(Event.CreateDoc.Canceled)
        }
    }

    override fun deleteAllDocs() {
        // Rights are checked before launching, so without them no job is stored and only a failure
        // event is sent.
        if (userRightsProvider.isAllowDeleteDocs()) {
            deleteAllDocsJob = launchOnMain {
                sendEvent(Event.DeleteAllDocs.Loading)
                logger.writeUserActionIfEnabled("Нажата кнопка \"Удалить все документов шаблона\"")
                // Delete
                when (val res = withIo { deleteTemplateDocs() }) {
                    is Either.Left -> {
                        sendEvent(Event.DeleteAllDocs.Failed(res.a))
                    }

                    is Either.Right -> {
                        sendEvent(Event.DeleteAllDocs.Deleted(res.b))
                        // Reload the list only after a successful delete so it reflects the
                        // removed documents.
                        loadItems()
                    }
                }
            }
        } else {
            launchOnMain {
                sendEvent(Event.Failed(Failure.UserRightMissing.DeleteDocs))
            }
        }
    }

    override fun cancelDeleteAllDocs() {
        launchOnMain {
            // Canceled is sent even when no delete job was running.
            deleteAllDocsJob?.cancel()
            deleteAllDocsJob = null
            sendEvent(Event.DeleteAllDocs.Canceled)
        }
    }

    override fun performOpenDoc(doc: Doc, isNeedEnterPackImmediately: Boolean) {
        // Ignore repeated taps while an open is still running; a null or finished job is not
        // active, so a new open starts.
        if (openDocJob?.isActive == true) return
        openDocJob = launchOnMain { handleOpenDoc(doc, isNeedEnterPackImmediately) }
    }
}
