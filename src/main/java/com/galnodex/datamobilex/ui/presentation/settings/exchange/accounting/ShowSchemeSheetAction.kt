/*
 * Opens the web scheme sheet, passing the stored scheme and a SchemeSelectionCallback over the
 * same settings object, so a pick is written back to the field that was read.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting

import com.galnodex.datamobilex.common.enums.WebProtocolScheme
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope

internal class ShowSchemeSheetAction(
    private val bottomSheetState: AppBottomSheetState,
    private val coroutineScope: CoroutineScope,
    private val resourcesProvider: ResourcesProvider,
    private val inputDataOnline: AccountingExchangeSettingsData.InputDataOnlineSettings
) : () -> Unit {
    override fun invoke() {
        showSelectWebProtocolSchemeBottomSheet(
            bottomSheetState,
            coroutineScope,
            resourcesProvider,
            inputDataOnline.webProtocolScheme.value as WebProtocolScheme,
            SchemeSelectionCallback(inputDataOnline)
        )
    }
}
