/*
 * Suspend action that hides the bottom sheet and then switches the sign-in flow to offline mode
 * for the stored failure. The coroutine scope argument is not used.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

/**
 * Действие для скрытия bottom sheet и применения автономного режима.
 */
internal class HideSheetThenApplyOfflineMode(
    private val bottomSheetState: AppBottomSheetState,
    private val viewModel: SignInViewModel,
    private val failure: Failure
) : suspend (CoroutineScope) -> Unit {
    
    override suspend fun invoke(scope: CoroutineScope) {
        // Hiding comes first, so offline mode is applied only after hide() returns.
        bottomSheetState.hide()
        applyOfflineMode(viewModel, failure)
    }
}
