/*
 * Routes app-wide events on this settings screen: an intent's data URI goes to the view model, and
 * a scanned barcode goes into the token field.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.update

import com.galnodex.datamobilex.core.manager.AppEvent
import kotlinx.coroutines.flow.FlowCollector

private class AppEventCollector(
    private val screenState: AppUpdateExchangeSettingsScreenState,
    private val viewModel: AppUpdateExchangeSettingsViewModel,
) : FlowCollector<AppEvent> {

    override suspend fun emit(event: AppEvent) {
        // Intents without data, other event types and a null inputDataYaDisk all end as no-ops.
        when (event) {
            is AppEvent.NewIntent -> event.intent.data?.let { uri ->
                viewModel.parseYaDiskToken(uri)
            }

            is AppEvent.BarcodeScanned ->
                screenState.inputDataYaDisk?.token?.value = event.barcodeArgs.barcode

            else -> {}
        }
    }
}
