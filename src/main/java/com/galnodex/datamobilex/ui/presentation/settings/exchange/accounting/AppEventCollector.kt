/*
 * Routes app-wide events to this settings screen: an intent's data URI goes to the view model for
 * token parsing, and a scanned barcode fills the disk token field.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting

import com.galnodex.datamobilex.core.manager.AppEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * Сборщик событий приложения. Принимает событие приложения и выполняет его обработку
 */
internal class AppEventCollector(
    private val screenState: AccountingExchangeSettingsScreenState,
    private val viewModel: AccountingExchangeSettingsViewModel,
) : FlowCollector<AppEvent> {
    override suspend fun emit(event: AppEvent) {
        when (event) {
            is AppEvent.NewIntent -> event.intent.data?.let {
                viewModel.parseYaDiskToken(it)
            }

            is AppEvent.BarcodeScanned -> {
                // If the screen holds no disk input data, the scanned barcode is dropped without
                // any notice.
                screenState.inputDataYaDisk?.token?.value = event.barcodeArgs.barcode
            }

            else -> {}
        }
    }
}
