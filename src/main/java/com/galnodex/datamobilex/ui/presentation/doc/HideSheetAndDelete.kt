/*
 * Hides the bottom sheet, then calls the delete callback only after that suspending hide returns.
 */
package com.galnodex.datamobilex.ui.presentation.doc

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

suspend fun hideSheetAndDelete(
    bottomSheetState: AppBottomSheetState,
    onDeleteClicked: () -> Unit
) {
    bottomSheetState.hide()
    onDeleteClicked()
}
