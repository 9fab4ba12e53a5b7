package com.galnodex.datamobilex.ui.presentation.doc.cell

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

/** Hides the bottom sheet shown when a cell is rejected by the task. */
internal suspend fun hideCellRejectedByTaskSheet(bottomSheetState: AppBottomSheetState) {
    // Callers need a coroutine scope because this function is suspend.
    bottomSheetState.hide()
}
