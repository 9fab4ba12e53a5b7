package com.galnodex.datamobilex.ui.presentation.doc.cell

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

/** Hides the sheet and then runs the replace-cell commit callback. */
internal suspend fun commitReplaceCell(bottomSheetState: AppBottomSheetState, onCommit: () -> Unit) {
    // The callback runs only once hide() returns; a throw skips it.
    bottomSheetState.hide()
    onCommit()
}
