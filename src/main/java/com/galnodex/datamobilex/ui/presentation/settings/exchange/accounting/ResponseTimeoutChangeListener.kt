/*
 * Commit callback for the response timeout: a non-null integer overwrites
 * responseTimeoutInSeconds, and null leaves the stored value as it is.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting

internal class ResponseTimeoutChangeListener(
    private val inputDataBpo: AccountingExchangeSettingsData.InputDataBpoSettings
) : (Int?) -> Unit {

    override fun invoke(value: Int?) {
        value?.let {
            inputDataBpo.responseTimeoutInSeconds.value = it
        }
    }
}
