/*
 * Opens the offline activation type selection sheet when invoked as a click callback, with the
 * type captured at construction marked as selected.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting

import com.galnodex.datamobilex.common.enums.OfflineModeActivationType
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

internal class OpenActivationTypeSheet(
    private val bottomSheetState: AppBottomSheetState,
    private val coroutineScope: CoroutineScope,
    private val resourcesProvider: ResourcesProvider,
    private val activationType: OfflineModeActivationType,
    private val inputDataOnline: AccountingExchangeSettingsData.InputDataOnlineSettings,
) : () -> Unit {

    override fun invoke() {
        showSelectOfflineActivationTypeSheet(
            bottomSheetState = bottomSheetState,
            coroutineScope = coroutineScope,
            resourcesProvider = resourcesProvider,
            selectedActivationType = activationType,
            onSelect = ActivationTypeChangeHandler(inputDataOnline)
        )
    }
}
