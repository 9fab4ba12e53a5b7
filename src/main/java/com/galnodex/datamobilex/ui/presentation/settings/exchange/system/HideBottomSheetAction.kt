/*
 * Callable action that hides the bottom sheet by launching the suspending hide() in the supplied
 * scope, so invoking it returns at once.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.system

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class HideBottomSheetAction(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
): () -> Unit {

    override fun invoke() {
        coroutineScope.launch { bottomSheetState.hide() }
    }

}
