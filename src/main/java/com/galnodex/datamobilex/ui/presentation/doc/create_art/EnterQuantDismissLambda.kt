package com.galnodex.datamobilex.ui.presentation.doc.create_art

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Dismiss lambda for the quantity input bottom sheet.
 * @param coroutineScope Coroutine scope for the [AppBottomSheetState].
 * @param bottomSheetState [AppBottomSheetState] object.
 */
internal class EnterQuantDismissLambda(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState
) : () -> Unit {

    override fun invoke() {
        // Dismissing only hides the sheet and reports no value. hide() is launched on the given
        // scope because it runs in a coroutine.
        coroutineScope.launch {
            bottomSheetState.hide()
        }
    }
}
