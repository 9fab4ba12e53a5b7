/*
 * Hides the sheet, then invokes onCancel; onCancel is skipped if hide throws.
 */
package com.galnodex.datamobilex.ui.presentation.main

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal suspend fun hideThenCancel(
    bottomSheetState: AppBottomSheetState,
    onCancel: () -> Unit
) {
    bottomSheetState.hide()
    onCancel()
}
