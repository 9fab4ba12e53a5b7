/*
 * Stores an edited FTP login, turning null into an empty string.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting

internal class EditFtpLoginResult(
    private val inputDataFtp: AccountingExchangeSettingsData.InputDataFtpSettings,
) : (String?) -> Unit {
    override fun invoke(value: String?) {
        inputDataFtp.login.value = value ?: ""
    }
}
