package com.galnodex.datamobilex.ui.presentation.settings.db

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CommitImportDbAction(
    private val scope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val viewModel: SettingsDataBaseViewModel
): (() -> Unit) {
    /**
     * Runs asynchronously in the given scope, so it returns before the sheet is hidden.
     */
    override operator fun invoke() {
        scope.launch {
            // Both steps run in order in one coroutine, so the import starts only after the hide
            // call returns.
            bottomSheetState.hide()
            viewModel.importDatabase()
        }
    }
}
