/*
 * Serves as a confirm callback: it launches a coroutine in the given scope, suspends until the
 * bottom sheet hides, then passes true to the item-click handler.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ContinueBottomSheetConfirm(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val onItemClick: (Boolean) -> Unit
) : () -> Unit {

    override fun invoke() {
        // Hide the sheet first, then report the confirmed choice
        coroutineScope.launch {
            bottomSheetState.hide()
            // Passes only true; this class never reports a declined choice.
            onItemClick(true)
        }
    }
}
