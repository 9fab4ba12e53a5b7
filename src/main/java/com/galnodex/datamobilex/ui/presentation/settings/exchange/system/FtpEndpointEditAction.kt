package com.galnodex.datamobilex.ui.presentation.settings.exchange.system

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

/**
 * Opens a bottom sheet to edit the FTP endpoint path.
 */
internal fun FtpEndpointEditAction(
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    inputDataFtp: SystemDataExchangeSettingsData.InputDataFtpSettings
):  () -> Unit = {
    showInputStringValueBottomSheet(
        bottomSheetState = bottomSheetState,
        coroutineScope = coroutineScope,
        resourcesProvider = resourcesProvider,
        title = resourcesProvider.getString(R.string.title_settings_offline_exchange_ftp_endpoint),
        value = inputDataFtp.path.value,
        onCommit = { value -> inputDataFtp.path.value = value ?: "" }
    )
}
