package com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

/**
 * Click action for the read timeout button. It opens an integer input sheet bound to
 * readTimeoutInSeconds.
 */
internal class OpenReadTimeoutSheet(
    private val resourcesProvider: ResourcesProvider,
    private val inputDataOnline: AccountingExchangeSettingsData.InputDataOnlineSettings,
    private val bottomSheetState: AppBottomSheetState,
    private val coroutineScope: CoroutineScope,
) : () -> Unit {

    override fun invoke() {
        showInputIntValueBottomSheet(
            bottomSheetState = bottomSheetState,
            coroutineScope = coroutineScope,
            resourcesProvider = resourcesProvider,
            titleText = resourcesProvider.getString(R.string.title_settings_remote_online_read_timeout),
            initialValue = inputDataOnline.readTimeoutInSeconds.value,
            onDataChange = ReadTimeoutChangeHandler(inputDataOnline)
        )
    }
}
