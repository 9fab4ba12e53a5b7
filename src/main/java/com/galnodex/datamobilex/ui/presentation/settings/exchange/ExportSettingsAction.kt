package com.galnodex.datamobilex.ui.presentation.settings.exchange

import com.galnodex.datamobilex.common.enums.AppSettingsExchangeType
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class ExportSettingsAction(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val viewModel: SettingsImportExportViewModel,
    private val profileType: AppSettingsExchangeType,
) : () -> Unit {
    override fun invoke() {
        // Export starts only after hide() returns, since both run in order inside one coroutine;
        // the sheet is hidden before the view model's work begins.
        coroutineScope.launch {
            bottomSheetState.hide()
            viewModel.exportSettings(profileType)
        }
    }
}
