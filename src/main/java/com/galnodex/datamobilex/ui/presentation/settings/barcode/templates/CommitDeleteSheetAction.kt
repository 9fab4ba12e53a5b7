/*
 * Callback that first runs the commit action and then hides the bottom sheet in a coroutine
 * launched in the given scope.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class CommitDeleteSheetAction(
    private val onCommit: () -> Unit,
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState
) : () -> Unit {
    override fun invoke() {
        onCommit()
        // hide() is a suspend call, so it is launched; if onCommit throws, this line is never
        // reached and the sheet stays open.
        coroutineScope.launch { bottomSheetState.hide() }
    }
}
