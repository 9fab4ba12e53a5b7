/*
 * Routes app-wide events to this settings screen: a new intent's data URI goes to the view model
 * for token parsing, and a scanned barcode replaces the disk token field. All other events are
 * ignored.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.system

import com.galnodex.datamobilex.core.manager.AppEvent

import kotlinx.coroutines.flow.FlowCollector

class AppEventCollector(
    private val screenState: SystemDataExchangeSettingsScreenState,
    private val viewModel: SystemDataExchangeSettingsViewModel
) : FlowCollector<AppEvent> {
    override suspend fun emit(event: AppEvent) {
        when (event) {
            is AppEvent.NewIntent -> {
                event.intent.data?.also {
                    viewModel.parseYaDiskToken(uri = it)
                }
            }

            is AppEvent.BarcodeScanned -> {
                // Nothing happens when the disk input data or its token is null.
                screenState.inputDataYaDisk?.token?.also {
                    it.value = event.barcodeArgs.barcode
                }
            }

            else -> {}
        }
    }
}
