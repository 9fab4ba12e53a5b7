/*
 * Flow collector that reacts to app-wide barcode scans on the printing screen. It passes each
 * accepted scan to onBarcodeScanned and then hides the bottom sheet.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.printing

import com.galnodex.datamobilex.core.manager.AppEvent
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.flow.FlowCollector

internal class PrintingScanCollector(
    private val printingScreenState: PrintingScreenState,
    private val viewModel: PrintingViewModel,
    private val bottomSheetState: AppBottomSheetState
) : FlowCollector<AppEvent> {
    override suspend fun emit(value: AppEvent) {
        // Other event types are ignored, and so are scans that arrive while canScan is false; in
        // those cases the sheet also stays as it is.
        if (value is AppEvent.BarcodeScanned && printingScreenState.canScan) {
            onBarcodeScanned(value.barcodeArgs, printingScreenState, viewModel)
            bottomSheetState.hide()
        }
    }

}
