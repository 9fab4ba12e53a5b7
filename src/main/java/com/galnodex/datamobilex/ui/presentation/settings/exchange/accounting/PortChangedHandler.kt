/*
 * Commit callback that stores a non-null entered port into the shared settings state and ignores
 * null.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting

internal class PortChangedHandler(
    private val inputDataBpo: AccountingExchangeSettingsData.InputDataBpoSettings,
) : (Int?) -> Unit {
    override fun invoke(newPort: Int?) {
        newPort?.let {
            inputDataBpo.port.value = it
        }
    }
}
