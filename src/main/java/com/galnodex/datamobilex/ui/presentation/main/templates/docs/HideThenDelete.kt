/*
 * Hides the bottom sheet first, then passes the caller's chosen menu item to the handler. If hide
 * throws, the click is skipped.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.common.enums.DocumentsMenuItem
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal suspend fun hideThenDelete(bottomSheetState: AppBottomSheetState, onItemClick: (DocumentsMenuItem) -> Unit, item: DocumentsMenuItem) {
    bottomSheetState.hide()
    onItemClick(item)
}
