/*
 * Builds the switch callback that writes the checked state straight into the isSnInPath flag of
 * the FTP settings.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.system

import com.galnodex.datamobilex.ui.presentation.settings.exchange.system.SystemDataExchangeSettingsData.InputDataFtpSettings

internal fun IsSnInPathChangedHandler(inputDataFtp: InputDataFtpSettings) = { checked: Boolean ->
    inputDataFtp.isSnInPath.value = checked
}
