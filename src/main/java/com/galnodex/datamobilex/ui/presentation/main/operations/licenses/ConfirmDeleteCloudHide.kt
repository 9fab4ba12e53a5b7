/*
 * Hides the bottom sheet held in bottomSheetState. Because invoke suspends, it must be called from
 * a coroutine.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

class ConfirmDeleteCloudHide(
    private val bottomSheetState: AppBottomSheetState
) {
    suspend operator fun invoke() {
        bottomSheetState.hide()
    }
}
