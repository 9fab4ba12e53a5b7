/*
 * Hides the bottom sheet first and then calls onCommit; if hide throws, onCommit is skipped.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal suspend fun hideBottomSheetAndCommit(
    bottomSheetState: AppBottomSheetState,
    onCommit: () -> Unit
) {
    bottomSheetState.hide()
    onCommit()
}
