/*
 * Setter callback that writes a boolean choice straight into the general input data's
 * canUnloadOfflineDocManyTimes holder, with no checks.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting

internal class CanUnloadOfflineDocManyTimesChangeListener(
    private val inputDataGeneral: AccountingExchangeSettingsData.InputData,
) : (Boolean) -> Unit {

    override fun invoke(value: Boolean) {
        inputDataGeneral.canUnloadOfflineDocManyTimes.value = value
    }
}
