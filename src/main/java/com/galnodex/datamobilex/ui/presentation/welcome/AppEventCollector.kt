/*
 * Handles app-wide events for the welcome screen, acts only on scanned barcodes and ignores every
 * other event.
 */
package com.galnodex.datamobilex.ui.presentation.welcome

import com.galnodex.datamobilex.core.manager.AppEvent
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.flow.FlowCollector

internal class AppEventCollector(
    private val viewModel: WelcomeScreenViewModel,
    private val bottomSheetState: AppBottomSheetState,
) : FlowCollector<AppEvent> {
    override suspend fun emit(value: AppEvent) {
        when (value) {
            is AppEvent.BarcodeScanned -> {
                // The scanned barcode text is used as the PIN code, and the bottom sheet is closed
                // only after the login call has returned.
                viewModel.loginByPinCode(value.barcodeArgs.barcode)
                bottomSheetState.hide()
            }

            else -> {}
        }
    }
}
