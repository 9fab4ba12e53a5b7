/*
 * Opens a bottom sheet for entering the port of the input-data settings as an integer, prefilled
 * with the current port and titled with a localized string.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting

import com.galnodex.datamobilex.ui.presentation.settings.profiles.edit.showInputIntValueSheet
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

/**
 * Реализует отоборадение экрана нижней шторки с вводом числового значения порта
 */
internal class OpenPortInputAction(
    private val resourcesProvider: ResourcesProvider,
    private val inputDataBpo: AccountingExchangeSettingsData.InputDataBpoSettings,
    private val bottomSheetState: AppBottomSheetState,
    private val coroutineScope: CoroutineScope,
) {
    operator fun invoke() {
        val bpoPortInfo = resourcesProvider.getString(R.string.title_settings_exchange_bpo_port)
        // The commit callback writes the entered number back into the same settings object; a null
        // result leaves the port unchanged.
        val onInputValueChangeListener = PortChangedHandler(
            inputDataBpo
        )
        val currentValue = inputDataBpo.port.value

        // The value read above is only the initial one; later edits reach the port solely through
        // the commit callback.
        showInputIntValueSheet(
            bottomSheetState = bottomSheetState,
            coroutineScope = coroutineScope,
            resourcesProvider = resourcesProvider,
            title = bpoPortInfo,
            value = currentValue,
            onCommit = onInputValueChangeListener
        )
    }
}
