/*
 * Hides the bottom sheet, and only after hide() returns does it invoke the delete callback.
 */
package com.galnodex.datamobilex.ui.presentation.doc

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal suspend fun deleteDocAfterHide(
    state: AppBottomSheetState,
    onDeleteConfirmed: () -> Unit,
) {
    state.hide()
    onDeleteConfirmed()
}
