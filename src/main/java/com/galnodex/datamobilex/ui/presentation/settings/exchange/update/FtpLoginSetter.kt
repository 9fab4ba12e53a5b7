package com.galnodex.datamobilex.ui.presentation.settings.exchange.update

/**
 * Like path and password, a null login is stored as an empty string, so login never holds null.
 */
fun FtpLoginSetter(inputDataFtp: AppUpdateExchangeSettingsData.InputDataFtpSettings) =
    { value: String? -> inputDataFtp.login.value = value ?: "" }
