/*
 * Calls onReset before hiding the sheet, so the reset is applied even if hiding fails or is
 * cancelled.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs.filter

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal class ResetBottomSheetHideAndReset(
    private val onReset: () -> Unit,
    private val bottomSheetState: AppBottomSheetState,
) {
    suspend fun hideAndReset() {
        onReset()
        bottomSheetState.hide()
    }
}
