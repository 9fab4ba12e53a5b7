/*
 * Declares the cells screen view model contract: a paged cell flow, filter and barcode inputs, and
 * the events it emits. Barcode scan outcomes are sent as BarcodeScanResult events, which
 * CellsScreenStateImpl.handleEvent turns into an error notice or a new found cell.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.cells

import androidx.paging.PagingData
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.ui.base.BaseViewModel
import com.galnodex.datamobilex.ui.base.VMEvent
import kotlinx.coroutines.flow.Flow

abstract class CellsViewModel : BaseViewModel<CellsViewModel.Event>() {

    sealed class Event : VMEvent {
        sealed class BarcodeScanResult : Event() {
            data class Failed(val failure: Failure) : BarcodeScanResult()
            data class CellFound(val cell: Cell) : BarcodeScanResult()
            data class CellNotFound(val barcode: String) : BarcodeScanResult()
        }
    }

    /**
     * The type is nullable, so collectors must handle the absence of a flow.
     */
    abstract val cellsPagerFlow: Flow<PagingData<Cell>>?

    abstract fun onFilterChanged(filterValue: String?)
    abstract fun onBarcodeScanned(barcodeArgs: BarcodeArgs)

}
