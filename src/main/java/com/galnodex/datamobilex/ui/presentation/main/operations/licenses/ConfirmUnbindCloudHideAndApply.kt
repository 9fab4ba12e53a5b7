/*
 * Hides the bottom sheet, then runs onApply in the same coroutine.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

class ConfirmUnbindCloudHideAndApply(
    private val bottomSheetState: AppBottomSheetState,
    private val onApply: () -> Unit
) {
    suspend operator fun invoke() {
        bottomSheetState.hide()
        // Runs only after hide returns; if hide throws, onApply is skipped.
        onApply()
    }
}
