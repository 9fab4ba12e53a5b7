package com.galnodex.datamobilex.ui.presentation.doc.cell

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

/** Hides the bottom sheet asking to commit a cell not found in the task. */
internal suspend fun hideCommitCellNotFoundSheet(bottomSheetState: AppBottomSheetState) {
    // Must run inside a coroutine, as this function is suspend.
    bottomSheetState.hide()
}
