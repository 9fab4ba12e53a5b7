/*
 * Wraps a bottom sheet state so a caller can hide it through hideSheet alone.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs.filter

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal class ResetBottomSheetHide(
    private val bottomSheetState: AppBottomSheetState,
) {
    suspend fun hideSheet() {
        bottomSheetState.hide()
    }
}
