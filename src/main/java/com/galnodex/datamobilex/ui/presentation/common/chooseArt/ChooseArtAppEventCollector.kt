/*
 * Collects app-wide events and forwards only barcode scans, with their scan arguments unchanged,
 * to the view model. Every other AppEvent is dropped without effect.
 */
package com.galnodex.datamobilex.ui.presentation.common.chooseArt

import com.galnodex.datamobilex.core.manager.AppEvent
import kotlinx.coroutines.flow.FlowCollector

class ChooseArtAppEventCollector(
    private val viewModel: ChooseArtViewModel
) : FlowCollector<AppEvent> {
    override suspend fun emit(event: AppEvent) {
        when (event) {
            is AppEvent.BarcodeScanned -> {
                viewModel.onBarcodeScanned(event.barcodeArgs)
            }

            else -> {}
        }
    }
}
