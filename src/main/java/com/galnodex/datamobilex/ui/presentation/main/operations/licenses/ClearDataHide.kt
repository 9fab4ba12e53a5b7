/*
 * Suspend callable that hides the given bottom sheet state and runs nothing after it.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

class ClearDataHide(
    private val bottomSheetState: AppBottomSheetState,
) {
    suspend operator fun invoke() {
        bottomSheetState.hide()
    }
}
