/*
 * Hides the bottom sheet, then calls onConfirmed in the same coroutine.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

class ConfirmExitCloudHideAndConfirm(
    private val bottomSheetState: AppBottomSheetState,
    private val onConfirmed: () -> Unit
) {
    suspend operator fun invoke() {
        bottomSheetState.hide()
        // Reached only when hide returns without throwing.
        onConfirmed()
    }
}
