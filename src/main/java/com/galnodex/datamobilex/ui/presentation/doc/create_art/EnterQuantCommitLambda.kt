package com.galnodex.datamobilex.ui.presentation.doc.create_art

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Lambda for onCommit callback on the quantity input bottom sheet.
 * @param coroutineScope Coroutine scope for the [AppBottomSheetState].
 * @param bottomSheetState [AppBottomSheetState] object.
 * @param onCommit Callback to be called on commit.
 */
internal class EnterQuantCommitLambda(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val onCommit: (Float) -> Unit
) : (Float) -> Unit {

    /**
     * onCommit runs after hide() in the same coroutine, so the quantity is delivered only once
     * hide() has returned.
     */
    override fun invoke(quant: Float) {
        coroutineScope.launch {
            bottomSheetState.hide()
            onCommit(quant)
        }
    }
}
