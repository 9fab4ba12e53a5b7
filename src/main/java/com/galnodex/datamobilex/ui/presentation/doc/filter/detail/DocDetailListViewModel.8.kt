package com.galnodex.datamobilex.ui.presentation.doc.filter.detail

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.ui.base.VMEvent
import com.galnodex.datamobilex.ui.presentation.doc.DocBaseViewModel
import com.galnodex.datamobilex.ui.presentation.doc.LockScanner

abstract class DocDetailListViewModel(
) : DocBaseViewModel<DocDetailListViewModel.Event>() {

    /**
     * Sealed, so a when over events can be exhaustive without an else branch.
     */
    sealed interface Event : VMEvent

    sealed class DocDetailEvent : Event {

        /**
         * Every operation has the same three states: InProcess, Finish and Fail.
         */
        sealed class Operations : DocDetailEvent() {

            sealed class DeleteTask : Operations() {
                /**
                 * Only the InProcess states implement LockScanner; Finish and Fail do not, so
                 * handling keyed on LockScanner applies only while an operation is running.
                 */
                object InProcess : DeleteTask(), LockScanner
                /**
                 * Finish can still report isSuccess = false; Fail is the separate outcome that
                 * carries a Failure.
                 */
                data class Finish(val isSuccess: Boolean) : DeleteTask()
                data class Fail(val failure: Failure) : DeleteTask()
            }

            sealed class SavePhoto : Operations() {
                object InProcess : SavePhoto(), LockScanner
                data class Finish(val isSuccess: Boolean) : SavePhoto()
                data class Fail(val failure: Failure) : SavePhoto()
            }

            sealed class ReplaceTask : Operations() {
                object InProcess : ReplaceTask(), LockScanner
                object Finish : ReplaceTask()
                data class Fail(val failure: Failure) : ReplaceTask()
            }

            sealed class LoadMainImage : Operations() {
                object InProcess : LoadMainImage(), LockScanner
                object Finish : LoadMainImage()
                data class Fail(val failure: Failure) : LoadMainImage()
            }

            sealed class ManualEnterArt : Operations() {
                object InProcess : ManualEnterArt(), LockScanner
                object Finish : ManualEnterArt()
                data class Fail(val failure: Failure) : ManualEnterArt()
            }

            sealed class FastAccess : Operations() {
                object InProcess : FastAccess(), LockScanner
                object Finish : FastAccess()
                data class Fail(val failure: Failure) : FastAccess()
            }

            sealed class Print : Operations() {
                object InProcess : Print(), LockScanner
                object Finish : Print()
                data class Fail(val failure: Failure) : Print()
            }
        }
    }
}
