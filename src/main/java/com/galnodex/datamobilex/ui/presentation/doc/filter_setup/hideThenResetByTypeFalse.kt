/*
 * Hides the bottom sheet, then passes false to onResetByTypeClick.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter_setup

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal suspend fun hideThenResetByTypeFalse(
    bottomSheetState: AppBottomSheetState,
    onResetByTypeClick: (Boolean) -> Unit
) {
    bottomSheetState.hide()
    // Not reached if hide() throws or the coroutine is cancelled.
    onResetByTypeClick(false)
}
