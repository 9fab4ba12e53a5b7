/*
 * Click handler that opens an integer input sheet for the BPO response timeout. The sheet's title
 * comes from a string resource, and it is seeded with the current responseTimeoutInSeconds value.
 * The ResponseTimeoutChangeListener passed as onCommit writes the entered number back into that
 * same holder.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting

import com.galnodex.datamobilex.ui.presentation.settings.profiles.edit.showInputIntValueSheet
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope

internal class ResponseTimeoutClickListener(
    private val bottomSheetState: AppBottomSheetState,
    private val coroutineScope: CoroutineScope,
    private val resourcesProvider: ResourcesProvider,
    private val inputDataBpo: AccountingExchangeSettingsData.InputDataBpoSettings
) : () -> Unit {

    override fun invoke() {
        // The current value is passed as is, without the toInt() conversion used for the connect
        // timeout.
        showInputIntValueSheet(
            bottomSheetState = bottomSheetState,
            coroutineScope = coroutineScope,
            resourcesProvider = resourcesProvider,
            title = resourcesProvider.getString(R.string.title_settings_exchange_bpo_response_timeout),
            value = inputDataBpo.responseTimeoutInSeconds.value,
            onCommit = ResponseTimeoutChangeListener(inputDataBpo)
        )
    }
}
