/*
 * Acts as a no-argument commit callback for the endpoint sheet: each call launches a coroutine in
 * the supplied scope that copies the assembled endpoint into the online settings, then hides the
 * sheet.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.presentation.settings.exchange.ExchangeEndpointInputData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Writes the assembled endpoint into [inputData] and hides the bottom sheet. */
internal class EndpointSheetCommitAction(
    private val coroutineScope: CoroutineScope,
    private val inputData: AccountingExchangeSettingsData.InputDataOnlineSettings,
    private val endpointInputData: ExchangeEndpointInputData,
    private val bottomSheetState: AppBottomSheetState,
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            // The endpoint is stored before the hide call, so the setting does not wait on the
            // sheet closing.
            inputData.endpoint.value = endpointInputData.toEndpointString()
            bottomSheetState.hide()
        }
    }
}
