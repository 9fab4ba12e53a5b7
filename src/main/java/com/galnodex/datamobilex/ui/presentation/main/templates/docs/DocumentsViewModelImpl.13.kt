package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.common.enums.DocState.DocStatus
import com.galnodex.datamobilex.common.enums.LoadDocsMode
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.datasource.ListPagerAdapter
import com.galnodex.datamobilex.domain.interactors.doc.ChangeLocalDocStatusUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocsLoader

class DocumentsViewModelImpl(
    private val settingsManager: SettingsManager,
    private val changeLocalDocStatusUseCase: ChangeLocalDocStatusUseCase,
    private val docsLoader: DocsLoader,
) : DocumentsViewModel() {

    private var docsPagerAdapter: ListPagerAdapter<Doc>? = null

    override fun setCompletedDocStatus(doc: Doc) {
        launchOnMain {
            sendEvent(Event.CompleteDoc.Loading)
            when (val result = setDocStatus(doc, DocStatus.COMPLETED)) {
                is Either.Left -> {
                    sendEvent(Event.CompleteDoc.Failed(result.a))
                }

                is Either.Right -> {
                    // The in-memory status changes only after the stored change succeeds, so a
                    // failed call leaves the doc's old status.
                    doc.status = DocStatus.COMPLETED
                    sendEvent(Event.CompleteDoc.Finished)
                    loadItems()
                }
            }
        }
    }

    // Returns the document to the usual status; with withClear set, a successful change clears its contents.
    private fun onDocContinued(doc: Doc, withClear: Boolean) {
        launchOnMain {
            sendEvent(Event.ContinueDoc.Loading)
            when (val result = setDocStatus(doc, DocStatus.USUAL)) {
                is Either.Left -> {
                    sendEvent(Event.ContinueDoc.Failed(result.a))
                }

                is Either.Right -> {
                    // The use case's Boolean result is treated as whether the doc is local. Only
                    // local docs get cleared.
                    val isLocalDoc = result.b
                    doc.status = DocStatus.USUAL
                    if (withClear && isLocalDoc) {
                        // When clearing runs, the Completed event is not sent. clearDoc takes its
                        // place.
                        clearDoc(doc = doc, isConfirmed = true)
                    } else {
                        sendEvent(Event.ContinueDoc.Completed(isLocalDoc))
                    }
                    // The list reloads after either branch so it reflects the new status.
                    loadItems()
                }
            }
        }
    }

    private fun startLoadDocsIfAutoMode() {
        val loadDocsMode = settingsManager.general().run {
            loadDocsMode
        }
        if (loadDocsMode == LoadDocsMode.AUTO) {
            startLoadDocs()
        }
    }

    private suspend fun setDocStatus(
        doc: Doc,
        status: DocStatus
    ): Either<Failure, Boolean> = withIo {
        changeLocalDocStatusUseCase.run(ChangeLocalDocStatusUseCase.Params(doc, status))
    }

    //region Lifecycle
    override fun onCleared() {
        unlockScanner()
        // The pager flow is detached before the adapter is destroyed, so nothing keeps a destroyed
        // adapter.
        setDocsPagerFlow(null)
        docsPagerAdapter?.destroy()
        docsPagerAdapter = null
        super.onCleared()
    }
    //endregion

    //region From interface
    override fun startLoadDocs() {
        val loadDocsMode = settingsManager.general().run {
            loadDocsMode
        }
        // Any mode other than AUTO or ON_OPEN starts no loading.
        when (loadDocsMode) {
            LoadDocsMode.AUTO -> docsLoader.startLoadWithTimer(DocsLoader.Params(false))
            LoadDocsMode.ON_OPEN -> docsLoader.startLoad(DocsLoader.Params(false))
            else -> {}
        }
    }

    override fun stopLoadDocs() {
        // Only the timer is stopped.
        docsLoader.stopTimer()
    }
    //endregion
}
