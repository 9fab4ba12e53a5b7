package com.galnodex.datamobilex.ui.presentation.doc.form

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Hides the form text bottom sheet by launching the suspend hide call in the given scope.
 */
internal class FormTextBottomSheetHideLauncher(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
) : () -> Unit {
    override fun invoke() {
        // invoke cannot suspend, so hide() runs in a launched coroutine, and invoke returns before
        // hiding finishes.
        coroutineScope.launch {
            bottomSheetState.hide()
        }
    }
}
