/*
 * Writes the given on/off state for using certificates into the online settings on each call.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting

internal class UseCertificatesToggleCallback(
    private val inputDataOnline: AccountingExchangeSettingsData.InputDataOnlineSettings
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        inputDataOnline.isUseCertificates.value = it
    }
}
