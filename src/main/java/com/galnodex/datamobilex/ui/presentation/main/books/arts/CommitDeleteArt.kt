/*
 * Confirms deletion of the art fixed at construction: a coroutine closes the bottom sheet, then
 * passes that art to the onCommit callback.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts

import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CommitDeleteArt(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val onCommit: (Art) -> Unit,
    private val art: Art
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            // onCommit is called only after hiding finishes.
            bottomSheetState.hide()
            onCommit(art)
        }
    }
}
