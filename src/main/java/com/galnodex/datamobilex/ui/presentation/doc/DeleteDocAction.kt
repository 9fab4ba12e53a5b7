/*
 * Builds a handler that, on each call, launches a coroutine in the given scope to hide the sheet
 * and then run the delete callback.
 */
package com.galnodex.datamobilex.ui.presentation.doc

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun deleteDocAction(
    scope: CoroutineScope,
    state: AppBottomSheetState,
    onDeleteConfirmed: () -> Unit,
): () -> Unit = {
    scope.launch {
        deleteDocAfterHide(state, onDeleteConfirmed)
    }
}
