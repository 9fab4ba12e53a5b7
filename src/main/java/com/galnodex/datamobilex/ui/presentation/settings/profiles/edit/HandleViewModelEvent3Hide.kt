/*
 * Hides the bottom sheet it was given when run as a suspending lambda on a coroutine scope, and
 * changes no other state.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

private class HandleViewModelEvent3Hide(
    private val bottomSheetState: AppBottomSheetState,
) : suspend CoroutineScope.() -> Unit
{
    override suspend operator fun invoke(scope: CoroutineScope) {
        bottomSheetState.hide()
    }
}
