/*
 * Builds a click handler that opens a text sheet for the FTP path and stores the applied text
 * through FtpPathSetter.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.update

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope

/**
 * The prefill is read when the handler runs, not when it is built, and a null result becomes an
 * empty path.
 */
fun EditFtpEndpointClick(
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    inputDataFtp: AppUpdateExchangeSettingsData.InputDataFtpSettings
) = {
    showInputStringValueBottomSheet(
        title = resourcesProvider.getString(R.string.title_settings_offline_exchange_ftp_endpoint),
        value = inputDataFtp.path.value,
        bottomSheetState = bottomSheetState,
        coroutineScope = coroutineScope,
        resourcesProvider = resourcesProvider,
        onCommit = FtpPathSetter(inputDataFtp)
    )
}
