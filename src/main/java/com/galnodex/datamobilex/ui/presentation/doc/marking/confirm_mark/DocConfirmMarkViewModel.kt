/*
 * Declares the abstract contract for the confirm-mark view model: subclasses expose a screen state
 * and accept scanned barcodes. It parameterizes DocBaseViewModel with its own sealed Event type,
 * whose cases mirror the screen's CommitStep action and Fail notification.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.confirm_mark

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.entities.doc.DocStepCollectDetails
import com.galnodex.datamobilex.ui.base.VMEvent
import com.galnodex.datamobilex.ui.presentation.doc.DocBaseViewModel

abstract class DocConfirmMarkViewModel : DocBaseViewModel<DocConfirmMarkViewModel.Event>() {

    // region Interface
    abstract val screenState: DocConfirmMarkScreenState

    /**
     * Subclasses decide how a scanned barcode turns into events.
     */
    abstract fun onBarcodeScanned(barcodeArgs: BarcodeArgs)
    // endregion Interface

    // region Events
    sealed class Event : VMEvent {
        // Holds the same fields as the action's CommitStep, but docDetails comes first here, so
        // positional construction and destructuring differ between the two.
        data class CommitStep(
            val docDetails: DocDetails,
            val barcodeArgs: BarcodeArgs?,
            val scanInfo: ScanInfo,
            val collectDetails: DocStepCollectDetails
        ) : Event()
        // Wraps a Failure as a VMEvent.
        data class Fail(val failure: Failure) : Event()
    }
    // endregion Events

}
