/*
 * Routes scan events from the document event flow: barcode and RFID scans each launch a coroutine
 * that first hides the bottom sheet and then hands the scan to the view model, while other events
 * are ignored.
 */
package com.galnodex.datamobilex.ui.presentation.doc.pack

import com.galnodex.datamobilex.core.manager.DocEvent
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

private class DocEventCollector(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val viewModel: DocEnterPackViewModel,
    private val screenState: DocEnterPackScreenState,
) : FlowCollector<DocEvent> {
    override suspend fun emit(value: DocEvent) {
        when (value) {
            is DocEvent.BarcodeScanned -> {
                // The work runs in a separate coroutine, so emit returns without waiting for the
                // sheet to hide or for the view model call to finish.
                coroutineScope.launch {
                    bottomSheetState.hide()
                    viewModel.onBarcodeScanned(
                        value.barcodeArgs,
                        screenState.packAttrs?.joinToString(),
                    )
                }
            }

            is DocEvent.RfidScanned -> {
                coroutineScope.launch {
                    bottomSheetState.hide()
                    viewModel.onRfidScanned(value.rfidArgs)
                }
            }

            else -> Unit
        }
    }
}
