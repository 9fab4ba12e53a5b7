/*
 * Suspends until the bottom sheet is hidden, then runs the confirm callback; if hiding throws,
 * confirm never runs.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal suspend fun hideBottomSheetThenConfirm(
    bottomSheetState: AppBottomSheetState,
    onConfirm: () -> Unit
) {
    bottomSheetState.hide()
    onConfirm()
}
