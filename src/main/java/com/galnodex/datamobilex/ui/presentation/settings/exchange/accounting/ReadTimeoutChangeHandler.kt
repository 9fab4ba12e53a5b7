/*
 * Stores a committed read timeout in the settings; null keeps the old value, and any other Int is
 * stored unchecked.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting

internal class ReadTimeoutChangeHandler(
    private val inputDataOnline: AccountingExchangeSettingsData.InputDataOnlineSettings
) : (Int?) -> Unit {

    override fun invoke(value: Int?) {
        if (value == null) return
        inputDataOnline.readTimeoutInSeconds.value = value
    }
}
