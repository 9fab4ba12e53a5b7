/*
 * Hides the bottom sheet, then calls onCommit; the commit is not reached if hide() throws.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

class ClearDataHideAndCommit(
    private val bottomSheetState: AppBottomSheetState,
    private val onCommit: () -> Unit,
) {
    suspend operator fun invoke() {
        bottomSheetState.hide()
        onCommit()
    }
}
