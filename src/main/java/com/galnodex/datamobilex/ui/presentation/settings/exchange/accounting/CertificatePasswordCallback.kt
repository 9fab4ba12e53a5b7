/*
 * Writes a committed certificate password, null included, into the online settings, replacing the
 * earlier value.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting

internal class CertificatePasswordCallback(
    private val inputDataOnline: AccountingExchangeSettingsData.InputDataOnlineSettings
) : (String?) -> Unit {
    override fun invoke(it: String?) {
        inputDataOnline.certificatePassword.value = it
    }
}
