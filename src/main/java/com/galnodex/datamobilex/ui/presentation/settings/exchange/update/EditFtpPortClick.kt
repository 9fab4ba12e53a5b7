package com.galnodex.datamobilex.ui.presentation.settings.exchange.update

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope

/**
 * Opens a number sheet prefilled with the port read at click time. Applying an empty (null) value
 * keeps the old port, because FtpPortSetter ignores null.
 */
fun EditFtpPortClick(
    resourcesProvider: ResourcesProvider,
    inputDataFtp: AppUpdateExchangeSettingsData.InputDataFtpSettings,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope
) = {
    showInputIntValueBottomSheet(
        title = resourcesProvider.getString(R.string.title_settings_offline_exchange_ftp_port),
        value = inputDataFtp.port.value,
        bottomSheetState = bottomSheetState,
        coroutineScope = coroutineScope,
        resourcesProvider = resourcesProvider,
        onCommit = FtpPortSetter(inputDataFtp)
    )
}
