/*
 * Action that hides the bottom sheet first and calls the stay callback only after hiding finishes.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter_setup

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal class HideAndStayAction(
    private val bottomSheetState: AppBottomSheetState,
    private val onStay: () -> Unit
) {
    suspend operator fun invoke() {
        bottomSheetState.hide()
        onStay()
    }
}
