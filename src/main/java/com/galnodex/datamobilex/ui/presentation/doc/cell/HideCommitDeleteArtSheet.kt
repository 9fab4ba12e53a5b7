package com.galnodex.datamobilex.ui.presentation.doc.cell

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

/** Hides the bottom sheet asking to commit deleting an item from the document. */
internal suspend fun hideCommitDeleteArtSheet(bottomSheetState: AppBottomSheetState) {
    // Launch from a coroutine, since this function is declared suspend.
    bottomSheetState.hide()
}
