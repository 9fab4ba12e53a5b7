/*
 * Hides the bottom sheet, then runs the delete-confirmation callback.
 */
package com.galnodex.datamobilex.ui.presentation.doc.head

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal suspend fun hideDeleteDocSheetAndConfirm(
    bottomSheetState: AppBottomSheetState,
    onDeleteConfirmed: () -> Unit
) {
    bottomSheetState.hide()
    // This runs only after hide() has returned.
    onDeleteConfirmed()
}
