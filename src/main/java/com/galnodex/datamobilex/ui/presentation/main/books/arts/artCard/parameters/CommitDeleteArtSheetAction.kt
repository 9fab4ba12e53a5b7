/*
 * A no-argument callback for confirming a delete: it closes the bottom sheet and then passes the
 * stored art to onCommit.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.parameters

import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class CommitDeleteArtSheetAction(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val onCommit: (Art) -> Unit,
    private val art: Art
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            bottomSheetState.hide()
            // This runs only after hide returns, in the same coroutine, so onCommit is called once
            // the sheet is closed.
            onCommit(art)
        }
    }
}
