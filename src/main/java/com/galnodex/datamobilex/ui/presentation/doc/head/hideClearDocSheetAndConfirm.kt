/*
 * Hides the bottom sheet, then runs the clear-confirmation callback.
 */
package com.galnodex.datamobilex.ui.presentation.doc.head

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal suspend fun hideClearDocSheetAndConfirm(
    bottomSheetState: AppBottomSheetState,
    onClearConfirmed: () -> Unit
) {
    bottomSheetState.hide()
    // This runs only after hide() has returned.
    onClearConfirmed()
}
