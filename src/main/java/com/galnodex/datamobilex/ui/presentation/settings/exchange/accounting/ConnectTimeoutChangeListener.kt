/*
 * Commit callback for the connect timeout: a non-null integer overwrites connectTimeoutInSeconds,
 * while null leaves the stored value unchanged.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting

internal class ConnectTimeoutChangeListener(
    private val inputDataBpo: AccountingExchangeSettingsData.InputDataBpoSettings
) : (Int?) -> Unit {

    override fun invoke(value: Int?) {
        value?.let {
            inputDataBpo.connectTimeoutInSeconds.value = it
        }
    }
}
