/*
 * Returns a callback that writes the given flag into isUseFtps.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.update

fun FtpUseFtpsSetter(inputDataFtp: AppUpdateExchangeSettingsData.InputDataFtpSettings) =
    { value: Boolean -> inputDataFtp.isUseFtps.value = value }
