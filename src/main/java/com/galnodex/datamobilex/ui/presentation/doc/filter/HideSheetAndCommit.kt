/*
 * Hides the bottom sheet, then runs the commit callback once hiding has returned.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal suspend fun hideSheetAndCommit(
    bottomSheetState: AppBottomSheetState,
    onCommit: () -> Unit,
) {
    bottomSheetState.hide()
    onCommit()
}
