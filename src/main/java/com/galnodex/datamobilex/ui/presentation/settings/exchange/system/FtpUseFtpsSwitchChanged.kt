package com.galnodex.datamobilex.ui.presentation.settings.exchange.system

/**
 * Switch callback: stores whether FTPS is used.
 */
internal fun FtpUseFtpsSwitchChanged(
    inputDataFtp: SystemDataExchangeSettingsData.InputDataFtpSettings
): (Boolean) -> Unit = { checked ->
    inputDataFtp.isUseFtps.value = checked
}
