/*
 * Builds the FTP password commit callback, which stores the entered text and turns a null input
 * into an empty string.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.system

import com.galnodex.datamobilex.ui.presentation.settings.exchange.system.SystemDataExchangeSettingsData.InputDataFtpSettings

internal fun EditFtpPasswordChangedHandler(inputDataFtp: InputDataFtpSettings) =
    { password: String? ->
        inputDataFtp.password.value = password ?: ""
    }
