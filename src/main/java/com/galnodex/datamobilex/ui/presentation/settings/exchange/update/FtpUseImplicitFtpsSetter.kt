/*
 * Returns a callback that writes the given flag into useImplicitFtps unchanged.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.update

fun FtpUseImplicitFtpsSetter(inputDataFtp: AppUpdateExchangeSettingsData.InputDataFtpSettings) =
    { value: Boolean -> inputDataFtp.useImplicitFtps.value = value }
