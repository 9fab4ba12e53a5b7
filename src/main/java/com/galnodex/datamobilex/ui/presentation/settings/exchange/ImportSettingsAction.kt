/*
 * A no-argument callback that hides the bottom sheet and then asks the view model to import
 * settings for the stored exchange type.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange

import com.galnodex.datamobilex.common.enums.AppSettingsExchangeType
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class ImportSettingsAction(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val viewModel: SettingsImportExportViewModel,
    private val profileType: AppSettingsExchangeType,
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            bottomSheetState.hide()
            // If hide() throws, this import call is skipped, because both steps run in one
            // coroutine.
            viewModel.importSettings(profileType)
        }
    }
}
