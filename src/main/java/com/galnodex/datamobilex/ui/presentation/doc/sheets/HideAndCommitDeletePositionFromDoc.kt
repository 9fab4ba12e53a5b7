package com.galnodex.datamobilex.ui.presentation.doc.sheets

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal suspend fun hideAndCommitDeletePositionFromDoc(
    sheetState: AppBottomSheetState,
    onCommit: () -> Unit
) {
    // onCommit runs only after hide() returns; if hide() throws, nothing is committed.
    sheetState.hide()
    onCommit()
}
