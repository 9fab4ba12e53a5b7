/*
 * Hides the bottom sheet, then invokes the onCommitByDoc callback.
 */
package com.galnodex.datamobilex.ui.presentation.doc.sheets

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

suspend fun hideAndCommitDeleteArtByDoc(
    bottomSheetState: AppBottomSheetState, onCommitByDoc: () -> Unit
) {
    bottomSheetState.hide()
    // Not reached when hide() throws; runs after it returns.
    onCommitByDoc()
}
