/*
 * Hides the bottom sheet, then calls onApply; onApply runs only if hide() completes without
 * throwing.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

class ConfirmDeleteCloudHideAndApply(
    private val bottomSheetState: AppBottomSheetState,
    private val onApply: () -> Unit,
) {
    suspend operator fun invoke() {
        bottomSheetState.hide()
        onApply()
    }
}
