/*
 * Hides the given bottom sheet; this is a suspend function, so call it from a coroutine.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.loadData

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

private suspend fun hideConfirmCancelSheet(bottomSheetState: AppBottomSheetState) {
    bottomSheetState.hide()
}
