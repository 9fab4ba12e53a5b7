/*
 * Opens an integer input sheet for the write timeout when invoked as a click callback, titled with
 * the connect timeout string resource.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting

import com.galnodex.datamobilex.ui.presentation.settings.profiles.edit.showInputIntValueSheet
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

internal class OpenWriteTimeoutSheet(
    private val resourcesProvider: ResourcesProvider,
    private val inputDataOnline: AccountingExchangeSettingsData.InputDataOnlineSettings,
    private val bottomSheetState: AppBottomSheetState,
    private val coroutineScope: CoroutineScope,
) : () -> Unit {

    override fun invoke() {
        showInputIntValueSheet(
            bottomSheetState = bottomSheetState,
            coroutineScope = coroutineScope,
            resourcesProvider = resourcesProvider,
            title = resourcesProvider.getString(R.string.title_settings_remote_online_connect_timeout),
            value = inputDataOnline.writeTimeoutInSeconds.value,
            onCommit = WriteTimeoutChangeHandler(inputDataOnline)
        )
    }
}
