package com.galnodex.datamobilex.ui.widgets.doc.pinned

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

/**
 * Hides the bottom sheet shown for a perform-open-doc notification event.
 */
internal class PerformDocNotificationHideSheet(
    private val bottomSheetState: AppBottomSheetState,
) {
    /**
     * Dismiss path: only hides the sheet and starts no document action.
     */
    suspend operator fun invoke() {
        bottomSheetState.hide()
    }
}
