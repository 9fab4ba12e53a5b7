/*
 * Returns a lambda that, each time it runs, launches a coroutine in the given scope that calls
 * hideSheetAfterDeleteCancel.
 */
package com.galnodex.datamobilex.ui.presentation.doc

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun hideSheetAfterDeleteCancelAction(
    scope: CoroutineScope,
    state: AppBottomSheetState,
): () -> Unit = {
    scope.launch {
        hideSheetAfterDeleteCancel(state)
    }
}
