/*
 * Builds the click action for the FTP password field. When it runs, it passes the current
 * password, a localized title and password keyboard settings to showInputStringValueBottomSheet,
 * with EditFtpPasswordChangedHandler as the commit callback.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.system

import androidx.compose.ui.text.input.KeyboardType
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.presentation.settings.exchange.system.SystemDataExchangeSettingsData.InputDataFtpSettings
import kotlinx.coroutines.CoroutineScope

/**
 * The password is read when the action runs, not when it is built, so the editor always starts
 * from the latest stored value.
 */
internal fun EditFtpPasswordClickHandler(
    resourcesProvider: ResourcesProvider,
    inputDataFtp: InputDataFtpSettings,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope
) =
    {
        showInputStringValueBottomSheet(
            bottomSheetState = bottomSheetState,
            coroutineScope = coroutineScope,
            resourcesProvider = resourcesProvider,
            title = resourcesProvider.getString(R.string.title_settings_offline_exchange_ftp_password),
            value = inputDataFtp.password.value,
            keyboardType = KeyboardType.Password,
            singleLine = true,
            onCommit = EditFtpPasswordChangedHandler(inputDataFtp)
        )
    }
