package com.galnodex.datamobilex.ui.presentation.doc.filter.detail

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.ui.base.VMEvent
import com.galnodex.datamobilex.ui.presentation.doc.DocBaseViewModel
import com.galnodex.datamobilex.ui.presentation.doc.LockScanner

abstract class DocDetailListViewModel : DocBaseViewModel<DocDetailListViewModel.Event>() {

    /**
     * Left open rather than sealed so subclasses can add their own events, so a when over Event
     * needs an else branch.
     */
    interface Event : VMEvent

    // Nested event types for changing the selected quantity, deleting logs from a document
    // and deleting a position.
    sealed class DocDetailEvent : Event {

        sealed class Operations : DocDetailEvent() {

            sealed class ChangeSelectedQty : Operations() {
                data class Fail(val failure: Failure) : ChangeSelectedQty()
                data class Finish(val isSuccess: Boolean) : ChangeSelectedQty()
                /**
                 * Only the InProcess objects implement LockScanner here; the Fail and Finish
                 * states do not.
                 */
                object InProcess : ChangeSelectedQty(), LockScanner
            }

            sealed class DeleteLogsFromDoc : Operations() {

                /**
                 * Deleting logs has two stages, Request and Execution, and each reports its own
                 * progress, failure and result.
                 */
                sealed class Execution : DeleteLogsFromDoc() {
                    data class Failed(val failure: Failure) : Execution()
                    /**
                     * Carries isKit like Request.Finished, plus whether the deletion succeeded.
                     */
                    data class Finished(val isKit: Boolean, val isSuccess: Boolean) : Execution()
                    object InProcess : Execution(), LockScanner
                }

                sealed class Request : DeleteLogsFromDoc() {
                    data class Failed(val failure: Failure) : Request()
                    data class Finished(val isKit: Boolean) : Request()
                    object InProcess : Request(), LockScanner
                }
            }

            sealed class DeletePosition : Operations() {
                data class Fail(val failure: Failure) : DeletePosition()
                data class Finish(val isSuccess: Boolean) : DeletePosition()
                object InProcess : DeletePosition(), LockScanner
            }
        }
    }

}
