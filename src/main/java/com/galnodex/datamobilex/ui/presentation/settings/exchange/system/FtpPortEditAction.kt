package com.galnodex.datamobilex.ui.presentation.settings.exchange.system

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

/**
 * Opens the numeric bottom sheet to edit the FTP port.
 */
internal fun FtpPortEditAction(
    resourcesProvider: ResourcesProvider,
    inputDataFtp: SystemDataExchangeSettingsData.InputDataFtpSettings,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope
): () -> Unit = {
    showInputIntValueBottomSheet(
        bottomSheetState = bottomSheetState,
        coroutineScope = coroutineScope,
        resourcesProvider = resourcesProvider,
        title = resourcesProvider.getString(R.string.title_settings_offline_exchange_ftp_port),
        value = inputDataFtp.port.value,
        onCommit = { value -> if (value != null) inputDataFtp.port.value = value }
    )
}
