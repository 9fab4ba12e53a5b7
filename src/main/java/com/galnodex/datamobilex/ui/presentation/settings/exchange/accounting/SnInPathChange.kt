/*
 * Switch callback that copies the new checked state straight into the FTP settings' isSnInPath
 * value.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting

internal class SnInPathChange(
    private val inputDataFtp: AccountingExchangeSettingsData.InputDataFtpSettings
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        inputDataFtp.isSnInPath.value = value
    }
}
