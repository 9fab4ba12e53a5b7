package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailsForPrintDocArtsGetter
import com.galnodex.datamobilex.domain.interactors.doc.SetDocLocal
import com.galnodex.datamobilex.domain.interactors.doc.SetLocalForDocAndOpen
import com.galnodex.datamobilex.domain.interactors.doc.SynchronizeDoc
import kotlinx.coroutines.Job

class DocumentsViewModelImpl(
    private val docDetailsForPrintDocArtsGetter: DocDetailsForPrintDocArtsGetter,
    private val setDocLocalWork: SetDocLocal,
    private val synchronizeDocWork: SynchronizeDoc,
    private val setLocalAndOpenDocWork: SetLocalForDocAndOpen,
) : DocumentsViewModel() {

    private suspend fun handlePrintAllArts(doc: Doc, qty: Int) {
        // A quantity of zero or below is rejected before any IO call.
        if (qty < 1) {
            sendEvent(Event.PrintDoc.LogQtyIsZero)
            return
        }
        when (val r = withIo { docDetailsForPrintDocArtsGetter.run(doc.outID) }) {
            is Either.Left -> sendEvent(Event.PrintDoc.Failed(r.a))
            is Either.Right -> sendEvent(Event.PrintDoc.AllowedArtLabels(r.b))
        }
    }

    override fun setDocLocal(doc: Doc) {
        launchOnMain {
            sendEvent(Event.SetLocal.Loading)
            when (val r = withIo { setDocLocalWork(doc) }) {
                is Either.Left -> sendEvent(Event.SetLocal.Failed(r.a))
                is Either.Right -> {
                    sendEvent(Event.SetLocal.Completed)
                    refresh()
                }
            }
        }
    }

    override fun setLocalAndOpenDoc(doc: Doc) {
        launchOnMain {
            sendEvent(Event.SetLocal.Loading)
            when (val r = withIo { setLocalAndOpenDocWork(doc) }) {
                is Either.Left -> sendEvent(Event.SetLocal.Failed(r.a))
                is Either.Right -> {
                    // On success the document opens directly, with no Completed event and no
                    // refresh.
                    performOpenDoc(doc)
                }
            }
        }
    }

    private var synchronizeDocJob: Job? = null
    override fun synchronizeAndOpenDoc(doc: Doc) {
        // Each call replaces the stored reference, and an earlier job is not cancelled here.
        synchronizeDocJob = launchOnMain {
            sendEvent(Event.SynchronizeDoc.Loading)
            when (val r = withIo { synchronizeDocWork(doc) }) {
                is Either.Left -> {
                    // Only this exact failure gets its own event so the caller can ask for an
                    // online profile; every other failure is reported as Failed.
                    if (r.a == Failure.FeatureFailure.Document.SynchronizeDoc.RequiredOnlineProfile)
                        sendEvent(Event.SynchronizeDoc.RequiredOnlineProfile)
                    else sendEvent(Event.SynchronizeDoc.Failed(r.a))
                }
                is Either.Right -> {
                    // When synchronization succeeds but returns false, no event is sent and the
                    // document is not opened, so Loading remains the last event.
                    if (r.b) {
                        refresh()
                        performOpenDoc(doc)
                    }
                }
            }
        }
    }

}
