/*
 * Declares the contract for a screen model that lists child documents, filters them by search
 * text, switches to a chosen one, restores the starting document data and handles barcode scans.
 * Each outcome is published as an Event through the generic DocBaseViewModel. Concrete subclasses
 * supply every operation, and since all of them return Unit, callers learn results only from the
 * emitted events.
 */
package com.galnodex.datamobilex.ui.presentation.doc.choose_child_doc

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.ChildDocData
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.ui.base.VMEvent
import com.galnodex.datamobilex.ui.presentation.doc.DocBaseViewModel
import com.galnodex.datamobilex.ui.presentation.doc.LockScanner

abstract class ChooseChildDocViewModel : DocBaseViewModel<ChooseChildDocViewModel.Event>() {
    /**
     * Each operation group has its own Loading and Failed states, so an observer can tell which
     * request a failure belongs to. Every Loading object, and no other state, also implements
     * LockScanner.
     */
    sealed class Event : VMEvent {
        sealed class Initialization : Event() {
            object Loading : Initialization(), LockScanner
            data class Loaded(val childDocs: List<ChildDocData>) : Initialization()
            data class Failed(val failure: Failure) : Initialization()
        }

        sealed class ChangeDoc : Event() {
            object Loading : ChangeDoc(), LockScanner
            object Changed : ChangeDoc()
            data class Failed(val failure: Failure) : ChangeDoc()
            /**
             * Holds the whole ChildDocData, the same type that chooseChildDoc takes, so the event
             * itself carries the pending choice.
             */
            data class ConfirmChanging(val childDoc: ChildDocData) : ChangeDoc()
        }

        /**
         * Has no payload and, unlike the grouped events, no Loading or Failed state.
         */
        object CommitStep : Event()

        sealed class RestoreInitialDocData : Event() {
            object Loading : RestoreInitialDocData(), LockScanner
            object Restored : RestoreInitialDocData()
            data class Failed(val failure: Failure) : RestoreInitialDocData()
        }

        sealed class BarcodeScan : Event() {
            object Loading : BarcodeScan(), LockScanner
            data class Failed(val failure: Failure) : BarcodeScan()
            object Finished : BarcodeScan()
            object Canceled : BarcodeScan()
        }
    }

    /**
     * Because docDetails and scanInfo are nullable, an implementation must be able to initialize
     * without them.
     */
    abstract fun initialize(
        isFromStep: Boolean, doc: Doc, docInfo: DocInfo, docDetails: DocDetails?, scanInfo: ScanInfo?
    )
    abstract fun setSearchText(searchValue: String)
    abstract fun chooseChildDoc(childDoc: ChildDocData, isConfirmed: Boolean)
    abstract fun restoreInitialDocData()
    abstract fun cancelBarcodeScan()
    abstract fun onBarcodeScanned(barcodeArgs: BarcodeArgs)
    abstract fun refreshList()
}
