/*
 * Hides the bottom sheet, then invokes the onCommitByCell callback.
 */
package com.galnodex.datamobilex.ui.presentation.doc.sheets

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

suspend fun hideAndCommitDeleteArtByCell(
    bottomSheetState: AppBottomSheetState, onCommitByCell: () -> Unit
) {
    bottomSheetState.hide()
    // Skipped if hide() throws, so it only follows a completed hide.
    onCommitByCell()
}
