/*
 * Returns a callback that stores the password and turns null into an empty string.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.update

fun FtpPasswordSetter(inputDataFtp: AppUpdateExchangeSettingsData.InputDataFtpSettings) =
    { value: String? -> inputDataFtp.password.value = value ?: "" }
