/*
 * A suspending action that only hides the bottom sheet and returns once hide returns.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.parameters

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal class HideBottomSheetForEventA(
    private val bottomSheetState: AppBottomSheetState
) {
    suspend operator fun invoke() {
        bottomSheetState.hide()
    }
}
