/*
 * Awaits bottomSheetState.hide() before reporting FinishedMenuItem.CONTINUE to the click handler.
 * If hide throws or the coroutine is cancelled, no click is reported.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.common.enums.DocumentsMenuItem
import com.galnodex.datamobilex.common.enums.FinishedMenuItem
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal suspend fun hideThenContinue(bottomSheetState: AppBottomSheetState, onItemClick: (DocumentsMenuItem) -> Unit) {
    bottomSheetState.hide()
    onItemClick(FinishedMenuItem.CONTINUE)
}
