/*
 * Builds a callback that hides the sheet in a launched coroutine and then logs out.
 */
package com.galnodex.datamobilex.ui.presentation.main

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * logout is called right after launch returns, so it does not wait for the hide to finish.
 */
internal fun exitRequireCommit(
    scope: CoroutineScope,
    viewModel: MainViewModel,
    bottomSheetState: AppBottomSheetState
): () -> Unit = {
    scope.launch { hideBottomSheetForExit(bottomSheetState) }
    viewModel.logout()
}
