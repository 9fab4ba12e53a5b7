package com.galnodex.datamobilex.ui.presentation.settings.exchange.system

/**
 * Switch callback: stores whether implicit FTPS is used.
 */
internal fun FtpUseImplicitFtpsSwitchChanged(
    inputDataFtp: SystemDataExchangeSettingsData.InputDataFtpSettings
): (Boolean) -> Unit = { checked ->
    inputDataFtp.useImplicitFtps.value = checked
}
