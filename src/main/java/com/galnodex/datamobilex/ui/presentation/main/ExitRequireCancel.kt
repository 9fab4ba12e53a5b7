/*
 * Returns a callback that, on each call, launches a new coroutine in scope to hide the sheet and
 * returns at once.
 */
package com.galnodex.datamobilex.ui.presentation.main

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun exitRequireCancel(
    scope: CoroutineScope,
    bottomSheetState: AppBottomSheetState
): () -> Unit = {
    scope.launch { hideBottomSheetForCancel(bottomSheetState) }
}
