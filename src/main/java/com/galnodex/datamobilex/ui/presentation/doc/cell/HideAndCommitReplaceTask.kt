/*
 * Hides the bottom sheet first, then runs the commit callback once hide() has returned.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cell

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal suspend fun hideAndCommitReplaceTask(
    bottomSheetState: AppBottomSheetState,
    onCommit: () -> Unit,
) {
    bottomSheetState.hide()
    onCommit()
}
