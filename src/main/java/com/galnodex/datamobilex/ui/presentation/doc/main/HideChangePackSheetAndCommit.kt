/*
 * Hides the bottom sheet, and only after hide() returns calls the onCommit callback.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

suspend fun hideChangePackSheetAndCommit(
    bottomSheetState: AppBottomSheetState,
    onCommit: () -> Unit
) {
    bottomSheetState.hide()
    onCommit()
}
