/*
 * Defines the RFID search view model contract: it reacts to barcode and RFID scans, loads an
 * article by barcode, and clears data. It reports each search outcome as a SearchArt event, which
 * the screen state turns into a notification and display state.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.rfidSearch

import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.RFIDArgs
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.ui.base.BaseViewModel
import com.galnodex.datamobilex.ui.base.VMEvent

abstract class RfidSearchViewModel : BaseViewModel<RfidSearchViewModel.Event>() {
    sealed class Event : VMEvent {
        sealed class SearchArt : Event() {
            data object InProcess: SearchArt()
            /**
             * Only this outcome carries an article and a signal strength, and both are copied into
             * the screen state as given.
             */
            data class Success(val art: Art, val signalStrength: Int) : SearchArt()
            data class Failed(val failure: Failure) : SearchArt()
            data object NotFound: SearchArt()
        }
    }

    abstract fun getArt(barcode: String)
    abstract fun clearData()
    abstract fun onBarcodeScanned(barcodeArgs: BarcodeArgs)
    abstract fun onRfidScanned(rfidArgs: RFIDArgs)
}
