package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

/**
 * Hide BS, если [editedValue] пришло,
 * вызывает [onConfirm]. При `null` только скрываем BS.
 */
internal suspend fun enterQtyInPackCommit(
    bsState: AppBottomSheetState,
    editedValue: Int?,
    onConfirm: (Int) -> Unit
) {
    // onConfirm runs only after hide() returns; a null value just closes the sheet.
    bsState.hide()
    editedValue?.let(onConfirm)
}
