package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

/** Hide BS, вызывает [onResult] если значение пришло. */
internal suspend fun inputQtyKitCommit(
    bsState: AppBottomSheetState,
    result: Int?,
    onResult: (Int) -> Unit
) {
    // onResult runs only after hide() returns, and not when result is null.
    bsState.hide()
    if (result != null) onResult(result)
}
