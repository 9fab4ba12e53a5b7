/*
 * Stores a committed endpoint string in the online settings holder, replacing null with an empty
 * string.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting

internal class OnlineNtlmEndpointSetter(
    private val inputDataOnline: AccountingExchangeSettingsData.InputDataOnlineSettings
) : (String?) -> Unit {
    override fun invoke(value: String?) {
        inputDataOnline.endpoint.value = value ?: ""
    }
}
