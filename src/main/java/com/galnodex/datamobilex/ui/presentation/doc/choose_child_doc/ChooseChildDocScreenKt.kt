package com.galnodex.datamobilex.ui.presentation.doc.choose_child_doc

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

/**
 * Hides the bottom sheet.
 */
internal suspend fun hideBottomSheet(bottomSheetState: AppBottomSheetState) {
    bottomSheetState.hide()
}

/**
 * Hides the bottom sheet, then runs [onConfirm].
 */
internal suspend fun hideAndConfirm(
    bottomSheetState: AppBottomSheetState,
    onConfirm: suspend () -> Unit,
){
    bottomSheetState.hide()
    // onConfirm runs only after hide() completes. If hide() throws or is cancelled, onConfirm is
    // skipped.
    onConfirm()
}
