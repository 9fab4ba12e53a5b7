/*
 * Dismiss action for the quantity bottom sheet that first clears focus and then marks the sheet
 * inactive in screen state.
 */
package com.galnodex.datamobilex.ui.presentation.doc.commit_art

import androidx.compose.ui.focus.FocusManager

internal class ShowQtyBottomSheetDismiss(
    private val focusManager: FocusManager,
    private val screenState: DocCommitArtScreenState,
) : () -> Unit {
    override fun invoke() {
        focusManager.clearFocus()
        screenState.setIsInputQtyBottomSheetActive(false)
    }
}
