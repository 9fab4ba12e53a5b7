/*
 * Commit callback for the username sheet that stores the entered text in the holder, with null
 * stored as an empty string.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting

internal class OnlineBasicSettingsUsernameSetter(
    private val inputDataOnline: AccountingExchangeSettingsData.InputDataOnlineSettings
) : (String?) -> Unit {
    override fun invoke(value: String?) {
        inputDataOnline.username.value = value ?: ""
    }
}
