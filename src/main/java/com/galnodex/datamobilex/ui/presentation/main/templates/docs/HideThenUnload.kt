/*
 * Awaits bottomSheetState.hide() before reporting InWorkMenuItem.UNLOAD to the click handler. If
 * hide throws or the coroutine is cancelled, nothing is reported.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.common.enums.DocumentsMenuItem
import com.galnodex.datamobilex.common.enums.InWorkMenuItem
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal suspend fun hideThenUnload(bottomSheetState: AppBottomSheetState, onItemClick: (DocumentsMenuItem) -> Unit) {
    bottomSheetState.hide()
    onItemClick(InWorkMenuItem.UNLOAD)
}
