/*
 * Hides the given bottom sheet; being a suspend function, it needs a coroutine caller.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.loadData

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

private suspend fun hideConfirmCancelSheetAlt(bottomSheetState: AppBottomSheetState) {
    bottomSheetState.hide()
}
