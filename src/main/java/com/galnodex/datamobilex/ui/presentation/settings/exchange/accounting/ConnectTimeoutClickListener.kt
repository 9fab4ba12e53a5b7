/*
 * Click handler that opens an integer input sheet for the BPO connect timeout. It takes the
 * sheet's title from a string resource and seeds the sheet with the current timeout. A
 * ConnectTimeoutChangeListener is passed as onCommit, so the entered number flows back into the
 * same connectTimeoutInSeconds holder.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting

import com.galnodex.datamobilex.ui.presentation.settings.profiles.edit.showInputIntValueSheet
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope

internal class ConnectTimeoutClickListener(
    private val resourcesProvider: ResourcesProvider,
    private val inputDataBpo: AccountingExchangeSettingsData.InputDataBpoSettings,
    private val bottomSheetState: AppBottomSheetState,
    private val coroutineScope: CoroutineScope
) : () -> Unit {

    override fun invoke() {
        val title = resourcesProvider.getString(R.string.title_settings_exchange_bpo_connect_timeout)
        // The stored value is converted with toInt() before it seeds the sheet.
        showInputIntValueSheet(
            bottomSheetState = bottomSheetState,
            coroutineScope = coroutineScope,
            resourcesProvider = resourcesProvider,
            title = title,
            value = inputDataBpo.connectTimeoutInSeconds.value.toInt(),
            onCommit = ConnectTimeoutChangeListener(inputDataBpo)
        )
    }
}
