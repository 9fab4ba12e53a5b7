/*
 * Stores a picked certificate protocol in the screen's online settings.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting

import com.galnodex.datamobilex.common.enums.WebProtocol

internal class WebProtocolSelectionCallback(
    private val screenState: AccountingExchangeSettingsScreenState
) : (WebProtocol) -> Unit {
    override fun invoke(it: WebProtocol) {
        // With no online settings or protocol holder on the screen, the pick is dropped.
        screenState.inputDataOnline?.certificateProtocol?.apply {
            value = it
        }
    }
}
