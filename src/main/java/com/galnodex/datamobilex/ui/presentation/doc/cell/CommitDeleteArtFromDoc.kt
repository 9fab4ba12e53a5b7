package com.galnodex.datamobilex.ui.presentation.doc.cell

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

/** Hides the sheet and then runs the delete commit callback. */
internal suspend fun commitDeleteArtFromDoc(
    bottomSheetState: AppBottomSheetState,
    onCommit: () -> Unit,
) {
    // onCommit runs only after hide() returns; a throw skips it.
    bottomSheetState.hide()
    onCommit()
}
