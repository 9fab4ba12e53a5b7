/*
 * Forwards app-wide events from a flow to the templates view model. It acts only on barcode scans
 * and ignores every other event.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates

import com.galnodex.datamobilex.core.manager.AppEvent
import kotlinx.coroutines.flow.FlowCollector

internal class AppEventCollector(
    private val viewModel: TemplatesViewModel
) : FlowCollector<AppEvent> {
    override suspend fun emit(event: AppEvent) {
        if (event is AppEvent.BarcodeScanned) {
            viewModel.onBarcodeScanned(event.barcodeArgs)
        }
    }
}
