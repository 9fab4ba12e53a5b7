package com.galnodex.datamobilex.ui.presentation.settings.exchange.update

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope

/**
 * Opens a text sheet prefilled with the login read at click time. The applied text is stored
 * through FtpLoginSetter, so a null result ends up as an empty string.
 */
fun EditFtpLoginClick(
    resourcesProvider: ResourcesProvider,
    inputDataFtp: AppUpdateExchangeSettingsData.InputDataFtpSettings,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope
) = {
    showInputStringValueBottomSheet(
        title = resourcesProvider.getString(R.string.title_settings_offline_exchange_ftp_login),
        value = inputDataFtp.login.value,
        bottomSheetState = bottomSheetState,
        coroutineScope = coroutineScope,
        resourcesProvider = resourcesProvider,
        onCommit = FtpLoginSetter(inputDataFtp),
    )
}
