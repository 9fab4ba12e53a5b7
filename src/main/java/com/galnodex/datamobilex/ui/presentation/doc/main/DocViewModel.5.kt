package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.ui.base.VMEvent
import com.galnodex.datamobilex.ui.presentation.doc.DocBaseViewModel
import com.galnodex.datamobilex.ui.presentation.doc.LockScanner

/**
 * DocBaseViewModel is typed on Event, so this view model's events are Event and its nested
 * subtypes.
 */
abstract class DocViewModel : DocBaseViewModel<DocViewModel.Event>() {

    //region Event
    sealed class Event : VMEvent {

        /**
         * Exit events share one sealed parent, so a when over ExitEvent must cover every exit
         * case.
         */
        sealed class ExitEvent : Event() {
            /**
             * failure defaults to null, so a plain Exit() carries no failure.
             */
            data class Exit(val failure: Failure? = null) : ExitEvent()
            object RequestCheckEgaisBox : ExitEvent()
            object RequestCheckReplacing : ExitEvent()
            data class ExitAfterDelete(val doc: Doc) : ExitEvent()
            data class ExitAfterUnload(val doc: Doc) : ExitEvent()
            data class BackToParentDoc(val docOutId: String) : ExitEvent()
        }

        sealed class DeleteDoc : Event() {
            object InProcess : DeleteDoc()
            object Canceled : DeleteDoc()
            data class Fail(val failure: Failure) : DeleteDoc()
            data class ConfirmRequired(val doc: Doc) : DeleteDoc()
        }

        sealed class ContinueDoc : Event() {
            object InProcess : ContinueDoc()
            object Canceled : ContinueDoc()
            data class Fail(val failure: Failure) : ContinueDoc()
            data class Finished(
                val doc: Doc,
                val isSuccess: Boolean
            ) : ContinueDoc()
        }

        sealed class FastAccess : Event() {

            /**
             * Of the three InProcess states, only this one also implements LockScanner.
             */
            object InProcess : FastAccess(), LockScanner

            /**
             * barcodeArgs defaults to null when a caller does not pass it.
             */
            data class Success(
                val doc: Doc,
                val barcodeArgs: BarcodeArgs? = null
            ) : FastAccess()

            data class Fail(val failure: Failure) : FastAccess()
        }

        data class Error(val failure: Failure) : Event()
        object DocComplete : Event()
        data class DocsCompleted(val docs: List<Doc>) : Event()
    }
    //endregion Event
}
