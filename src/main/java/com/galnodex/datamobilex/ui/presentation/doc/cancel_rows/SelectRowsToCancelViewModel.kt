/*
 * Defines the contract for a view model that picks document rows to cancel. Subclasses receive row
 * ids through init, expose the document and its info, and report progress as Event values. Card
 * view data loading and row details loading are kept as separate event families, and each ends in
 * Loaded or Failed.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cancel_rows

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.ui.base.VMEvent
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData
import com.galnodex.datamobilex.ui.presentation.doc.DocBaseViewModel
import com.galnodex.datamobilex.ui.presentation.doc.LockScanner

abstract class SelectRowsToCancelViewModel :
    DocBaseViewModel<SelectRowsToCancelViewModel.Event>() {

    sealed class Event : VMEvent {
        sealed class LoadViewData : Event() {
            data class Loaded(val viewData: DocDetailCardViewData) : LoadViewData()

            data class Failed(val failure: Failure) : LoadViewData()
        }

        sealed class DataLoading : Event() {
            /**
             * Of all the events, only Loading carries the LockScanner marker.
             */
            data object Loading : DataLoading(), LockScanner

            data class Loaded(val detailsList: List<DocDetails>) : DataLoading()

            data class Failed(val failure: Failure) : DataLoading()
        }
    }

    /**
     * Subclasses decide what is loaded from these row ids and which events follow.
     */
    abstract fun init(rowsIdList: List<Int>)

    abstract val doc: Doc
    abstract val docInfo: DocInfo
}
