/*
 * Copies the given on/off state for ignoring remote SSL certificates into the online settings on
 * each call.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting

internal class IgnoreCertificatesToggleCallback(
    private val inputDataOnline: AccountingExchangeSettingsData.InputDataOnlineSettings,
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        inputDataOnline.isIgnoreRemoteSSLCertificates.value = it
    }
}
