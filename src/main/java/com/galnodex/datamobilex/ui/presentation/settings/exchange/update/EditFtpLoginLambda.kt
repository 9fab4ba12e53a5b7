package com.galnodex.datamobilex.ui.presentation.settings.exchange.update

/**
 * Unlike path and password, a null login is stored as null, not as an empty string.
 */
fun EditFtpLoginLambda(inputDataFtp: AppUpdateExchangeSettingsData.InputDataFtpSettings) =
    { value: String? -> inputDataFtp.login.value = value ?: "" }
