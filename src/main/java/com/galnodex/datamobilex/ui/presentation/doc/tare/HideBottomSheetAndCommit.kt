/*
 * Hides the bottom sheet first and only then runs the commit callback; because invoke is suspend,
 * it must be called from a coroutine.
 */
package com.galnodex.datamobilex.ui.presentation.doc.tare

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

class HideBottomSheetAndCommit(
    private val bottomSheetState: AppBottomSheetState,
    private val onCommit: () -> Unit
) {
    suspend operator fun invoke() {
        bottomSheetState.hide()
        onCommit()
    }
}
