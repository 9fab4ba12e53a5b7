/*
 * Hides the sheet first and only then calls onCommitFinishCell, so the commit always follows the
 * hide.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal suspend fun hideSheetThenCommitFinishCell(
    sheetState: AppBottomSheetState,
    onCommitFinishCell: () -> Unit
) {
    sheetState.hide()
    onCommitFinishCell()
}
