/*
 * Defines the contract for a view model that removes rows from a document. Subclasses expose the
 * document, its info and a paged flow of its detail rows, and report their work through the nested
 * Event hierarchy. Loading the card data, deleting a position and handling a scanned barcode each
 * have their own sealed event family, so a screen can match first on the family and then on its
 * outcome.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cancel_rows

import androidx.paging.PagingData
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.interactors.doc.detail.DocDetailDeletePositionUseCase
import com.galnodex.datamobilex.ui.base.VMEvent
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData
import com.galnodex.datamobilex.ui.presentation.doc.DocBaseViewModel
import com.galnodex.datamobilex.ui.presentation.doc.LockScanner
import kotlinx.coroutines.flow.Flow

abstract class DocCancelRowsViewModel : DocBaseViewModel<DocCancelRowsViewModel.Event>() {
    sealed class Event : VMEvent {
        sealed class LoadViewData : Event() {
            data class Loaded(val viewData: DocDetailCardViewData) : LoadViewData()
            data class Failed(val failure: Failure) : LoadViewData()
        }

        sealed class DeletePosition : Event() {
            /**
             * Only the in-process variants of deletion and scanning also implement LockScanner;
             * none of the failure, finish or result variants do.
             */
            data object InProcess : DeletePosition(), LockScanner
            data class Fail(val failure: Failure) : DeletePosition()
            data class Finish(val isSuccess: Boolean) : DeletePosition()
        }

        sealed class BarcodeScan : Event() {
            data object InProcess : BarcodeScan(), LockScanner
            data object Finish : BarcodeScan()
            /**
             * A scan result is either found, carrying every matching detail row, or not found,
             * keeping the scanned barcode text.
             */
            data class DocDetailsFound(val docDetailsList: List<DocDetails>) : BarcodeScan()
            data class DocDetailsNotFound(val barcode: String) : BarcodeScan()
            data class Failed(val failure: Failure) : BarcodeScan()
        }
    }

    abstract val doc: Doc
    abstract val docInfo: DocInfo
    abstract val docDetailsFlow: Flow<PagingData<DocDetails>>
    protected abstract val docDetailDeletePositionUseCase: DocDetailDeletePositionUseCase

    abstract fun reloadItems()
    abstract fun onBarcodeScanned(barcodeArgs: BarcodeArgs)
    /**
     * There are two delete entry points: this one takes a list of rows grouped by pack, and the
     * next takes a single detail row.
     */
    abstract fun deletePackFromDoc(listByPack: List<DocDetails>)
    abstract fun deletePositionFromDoc(docDetail: DocDetails)
}
