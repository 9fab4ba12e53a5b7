package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

/**
 * Hides the open sheet, then calls `onCommitExit`.
 * The hide is awaited before `onCommitExit` runs.
 */
internal class HideSheetAndCommitExit(
    private val bottomSheetState: AppBottomSheetState,
    private val onCommitExit: () -> Unit
) {
    suspend operator fun invoke() {
        bottomSheetState.hide()
        // Reached only after hide() returns; if hide() throws, including on cancellation, the exit
        // is skipped.
        onCommitExit()
    }
}
