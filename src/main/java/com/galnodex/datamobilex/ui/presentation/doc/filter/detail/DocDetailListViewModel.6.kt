package com.galnodex.datamobilex.ui.presentation.doc.filter.detail

import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.PrintMaskName
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.ui.base.VMEvent
import com.galnodex.datamobilex.ui.presentation.doc.DocBaseViewModel
import com.galnodex.datamobilex.ui.presentation.doc.DocDetailMenuListItemPrintMode
import com.galnodex.datamobilex.ui.presentation.doc.LockScanner

abstract class DocDetailListViewModel : DocBaseViewModel<DocDetailListViewModel.Event>() {

    /**
     * This is a plain interface rather than sealed, so subclasses can declare events beyond
     * DocDetailEvent.
     */
    interface Event : VMEvent

    // Events emitted by the document detail list, including the nested operation events.
    sealed class DocDetailEvent : Event {
        data class OpenCard(val docDetail: DocDetails) : DocDetailEvent()
        data class DoPrint(
            val docDetails: DocDetails,
            val printMode: DocDetailMenuListItemPrintMode,
            val barcode: Barcode,
            val printMaskName: PrintMaskName
        ) : DocDetailEvent()
        data class OpenFastAccess(val docOutId: String, val barcode: String) : DocDetailEvent()
        sealed class Operations : DocDetailEvent() {
            sealed class ChangePrice : Operations() {
                /**
                 * Only the InProcess states implement LockScanner. Fail and Finish never do, so a
                 * handler that checks for that marker finds it only on InProcess.
                 */
                object InProcess : ChangePrice(), LockScanner
                data class Fail(val failure: Failure) : ChangePrice()
                data class Finish(val isSuccess: Boolean) : ChangePrice()
            }
            sealed class AcceptTask : Operations() {
                object InProcess : AcceptTask(), LockScanner
                data class Fail(val failure: Failure) : AcceptTask()
                data class Finish(val isSuccess: Boolean) : AcceptTask()
            }
            sealed class AdditionalForms : Operations() {
                object InProcess : AdditionalForms(), LockScanner
                data class Fail(val failure: Failure) : AdditionalForms()
                /**
                 * Unlike ChangePrice and AcceptTask, this Finish carries no isSuccess flag, so
                 * failure is reported only through Fail.
                 */
                object Finish : AdditionalForms()
            }
        }
    }

}
