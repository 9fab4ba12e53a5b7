/*
 * Callback that hides the bottom sheet. hide() suspends, so each call launches it in the given
 * scope and returns without waiting.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.system

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CommitExitHideAction(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState
): () -> Unit {

    override fun invoke() {
        coroutineScope.launch {
            bottomSheetState.hide()
        }
    }

}
