/*
 * Confirms the export sheet: inside scope it hides the bottom sheet, and only after hide returns
 * does it start the database export through the view model.
 */
package com.galnodex.datamobilex.ui.presentation.settings.db

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ExportDbCommitHandler(
    private val scope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val viewModel: SettingsDataBaseViewModel,
) {
    operator fun invoke() {
        scope.launch {
            bottomSheetState.hide()
            viewModel.exportDatabase()
        }
    }
}
