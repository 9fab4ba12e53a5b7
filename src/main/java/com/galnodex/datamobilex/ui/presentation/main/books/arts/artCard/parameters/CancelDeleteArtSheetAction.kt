/*
 * A no-argument callback for cancelling a delete: it only closes the bottom sheet and leaves the
 * art alone.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.parameters

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class CancelDeleteArtSheetAction(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState
) : () -> Unit {
    override fun invoke() {
        // Hiding suspends, so it runs in a launched coroutine and invoke returns at once.
        coroutineScope.launch { bottomSheetState.hide() }
    }
}
