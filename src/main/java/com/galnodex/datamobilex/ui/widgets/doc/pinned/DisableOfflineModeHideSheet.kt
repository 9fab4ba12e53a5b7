package com.galnodex.datamobilex.ui.widgets.doc.pinned

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

/**
 * Hides the disable-offline-mode bottom sheet. The dismiss action listener.
 */
internal class DisableOfflineModeHideSheet(
    private val bottomSheetState: AppBottomSheetState,
) {
    /**
     * Dismiss path: only hides the sheet, leaving the document untouched.
     */
    suspend operator fun invoke() {
        bottomSheetState.hide()
    }
}
