package com.galnodex.datamobilex.ui.presentation.doc.sheets

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

/**
 * Hides the bottom sheet, then invokes the onCommit callback.
 */
suspend fun hideAndCommitDeleteArtByPackAfter(
    bottomSheetState: AppBottomSheetState,
    onCommit: () -> Unit
) {
    bottomSheetState.hide()
    // Runs only once hide() has returned normally.
    onCommit()
}
