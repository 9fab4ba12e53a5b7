/*
 * Closes the bottom sheet, then passes the captured value to onCommit only when it is non-null;
 * callers must invoke it from a coroutine.
 */
package com.galnodex.datamobilex.ui.presentation.doc.create_art

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal class QuantCommitAction(
    private val bottomSheetState: AppBottomSheetState,
    private val value: Float?,
    private val onCommit: (value: Float) -> Unit,
) {
    suspend operator fun invoke() {
        bottomSheetState.hide()
        value?.let { onCommit(it) }
    }
}
