/*
 * Returns a callback that stores the FTP path, with null becoming empty.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.update

fun FtpPathSetter(inputDataFtp: AppUpdateExchangeSettingsData.InputDataFtpSettings) =
    { value: String? -> inputDataFtp.path.value = value ?: "" }
