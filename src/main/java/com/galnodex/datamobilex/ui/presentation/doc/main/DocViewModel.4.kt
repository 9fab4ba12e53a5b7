package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.ui.base.VMEvent
import com.galnodex.datamobilex.ui.presentation.doc.DocBaseViewModel
import com.galnodex.datamobilex.ui.presentation.doc.LockScanner

abstract class DocViewModel :  DocBaseViewModel<DocViewModel.Event>() {

    /**
     * Sealed, so a when over an event or one of its nested groups must cover every case, and
     * adding a state breaks such whens until they handle it.
     */
    sealed class Event : VMEvent {

        sealed class CheckPlaceQty : Event() {
            data class Fail(val failure: Failure) : CheckPlaceQty()
            object Finished : CheckPlaceQty()

            /**
             * Only InProcess states implement LockScanner. CompleteDoc.InProcess is the one
             * InProcess that does not.
             */
            object InProcess : CheckPlaceQty(), LockScanner
        }

        sealed class CheckReplacing : Event() {
            data class Fail(val failure: Failure) : CheckReplacing()
            object Finished : CheckReplacing()
            object InProcess : CheckReplacing(), LockScanner
        }

        sealed class CheckTask : Event() {
            data class Fail(val failure: Failure) : CheckTask()
            object Finished : CheckTask()
            object InProcess : CheckTask(), LockScanner
        }

        sealed class ClearDoc : Event() {
            data object Loading : ClearDoc()
            data class Failed(val failure: Failure) : ClearDoc()
            data class ConfirmRequired(val doc: Doc) : ClearDoc()
            data object Canceled : ClearDoc()
            data object Cleared : ClearDoc()
        }

        sealed class ClearEgaisBox : Event() {
            data class Fail(val failure: Failure) : ClearEgaisBox()
            object Finished : ClearEgaisBox()
            object InProcess : ClearEgaisBox(), LockScanner
        }

        sealed class CommitFullPack : Event() {
            data class Fail(val failure: Failure) : CommitFullPack()
            object Finished : CommitFullPack()
            object InProcess : CommitFullPack(), LockScanner
            object Success : CommitFullPack()
        }

        sealed class CompleteDoc : Event() {
            data class Fail(val failure: Failure) : CompleteDoc()
            /**
             * This is the only Finished state that carries a doc. The others are plain objects.
             */
            data class Finished(val doc: Doc) : CompleteDoc()
            object InProcess : CompleteDoc()
        }
    }
}
