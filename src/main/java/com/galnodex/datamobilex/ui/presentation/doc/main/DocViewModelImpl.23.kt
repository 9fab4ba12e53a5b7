package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.DocInfo
import kotlinx.coroutines.Job

class DocViewModelImpl : DocViewModel() {

    /**
     * Must be set before any action runs, or access throws.
     */
    internal lateinit var doc: Doc private set
    internal lateinit var docInfo: DocInfo private set
    private var continueDocJob: Job? = null
    private var deleteDocJob: Job? = null

    override fun deleteDoc(isConfirmed: Boolean) {
        deleteDocJob = launchOnMain {
            sendEvent(Event.DeleteDoc.InProcess)
            // Without confirmation, nothing is deleted; deletion runs only when called again with
            // isConfirmed true.
            if (!isConfirmed) {
                sendEvent(Event.DeleteDoc.ConfirmRequired(doc)); return@launchOnMain
            }
            val result = withIo { deleteDocInIo() }
            if (result is Either.Left) sendEvent(Event.DeleteDoc.Fail(result.a))
            if (result is Either.Right) {
                // A Right(false) result is reported as a failure too; only Right(true) exits after
                // deletion.
                if (result.b) sendEvent(Event.ExitEvent.ExitAfterDelete(doc))
                else sendEvent(Event.DeleteDoc.Fail(Failure.FeatureFailure.Document.DeleteFail))
            }
        }
    }

    override fun cancelDeleteDoc() {
        launchOnMain {
            // Canceled is sent even when no job is running.
            deleteDocJob?.cancel()
            deleteDocJob = null
            sendEvent(Event.DeleteDoc.Canceled)
        }
    }

    override fun continueDoc() {
        // A completed but unfinished document is continued directly, without the background call.
        if (doc.status == DocState.DocStatus.COMPLETED && !doc.isFinished()) return onDocContinued(doc)
        continueDocJob = launchOnMain {
            sendEvent(Event.ContinueDoc.InProcess)
            val result = withIo { continueDocInIo() }
            if (result is Either.Left) sendEvent(Event.ContinueDoc.Fail(result.a))
            if (result is Either.Right) {
                val isContinued = result.b
                // The read-only flag is cleared before it is read, so ReadOnlyChanged reports the
                // state after clearing.
                docInfo.clearReadOnly()
                val isReadOnly = docInfo.isReadOnly()
                sendEvent(Event.ReadOnlyChanged(isReadOnly))
                sendEvent(Event.ContinueDoc.Finished(doc, isContinued))
            }
        }
    }

    override fun cancelContinueDoc() {
        launchOnMain {
            continueDocJob?.cancel()
            continueDocJob = null
            sendEvent(Event.ContinueDoc.Canceled)
        }
    }

    override fun setDocPinned(isPin: Boolean) {
        launchOnMain {
            val result = withIo { setDocPinnedInIo(isPin) }
            if (result is Either.Left) return@launchOnMain sendEvent(Event.SetDocPinned.Failed(
                result.a))
            if (result is Either.Right) {
                if (isPin) sendEvent(Event.SetDocPinned.SuccessPinned)
                else sendEvent(Event.SetDocPinned.SuccessUnPinned)
                // The local pin flag changes only after the background call succeeds. On failure,
                // neither it nor onFinishDocAction is touched.
                doc.setPinned(isPin)
                onFinishDocAction()
            }
        }
    }

}
