package com.galnodex.datamobilex.ui.presentation.doc.sheets

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal suspend fun hideAndCommitDeleteKitLogsFromDoc(
    sheetState: AppBottomSheetState,
    onCommit: () -> Unit
) {
    sheetState.hide()
    // Never reached if hide() throws or the coroutine is cancelled.
    onCommit()
}
