/*
 * Closes the given bottom sheet without acting on any document.
 */
package com.galnodex.datamobilex.ui.widgets.doc.last

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal suspend fun hideDisableOfflineSheet(state: AppBottomSheetState) {
    state.hide()
}
