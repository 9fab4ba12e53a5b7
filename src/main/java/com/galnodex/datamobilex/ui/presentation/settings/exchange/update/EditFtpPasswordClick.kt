package com.galnodex.datamobilex.ui.presentation.settings.exchange.update

import androidx.compose.ui.text.input.KeyboardType

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope

/**
 * Opens a text sheet prefilled with the password read at click time, using the password keyboard
 * type. The applied text is stored through FtpPasswordSetter, so a null result ends up as an
 * empty string.
 */
fun EditFtpPasswordClick(
    resourcesProvider: ResourcesProvider,
    inputDataFtp: AppUpdateExchangeSettingsData.InputDataFtpSettings,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope
) = {
    showInputStringValueBottomSheet(
        title = resourcesProvider.getString(R.string.title_settings_offline_exchange_ftp_password),
        value = inputDataFtp.password.value,
        keyboardType = KeyboardType.Password,
        bottomSheetState = bottomSheetState,
        coroutineScope = coroutineScope,
        resourcesProvider = resourcesProvider,
        onCommit = FtpPasswordSetter(inputDataFtp)
    )
}
