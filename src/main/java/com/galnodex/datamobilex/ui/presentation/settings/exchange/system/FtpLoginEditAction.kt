package com.galnodex.datamobilex.ui.presentation.settings.exchange.system

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

/**
 * Opens a bottom sheet to edit the FTP login.
 */
internal fun FtpLoginEditAction(
    resourcesProvider: ResourcesProvider,
    inputDataFtp: SystemDataExchangeSettingsData.InputDataFtpSettings,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope
): () -> Unit = {
    showInputStringValueBottomSheet(
        bottomSheetState = bottomSheetState,
        coroutineScope = coroutineScope,
        resourcesProvider = resourcesProvider,
        title = resourcesProvider.getString(R.string.title_settings_offline_exchange_ftp_login),
        value = inputDataFtp.login.value,
        onCommit = { value -> inputDataFtp.login.value = value }
    )
}
