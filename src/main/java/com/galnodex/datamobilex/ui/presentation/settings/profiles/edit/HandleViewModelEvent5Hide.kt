/*
 * Run as a suspending lambda on a coroutine scope, it only hides the stored bottom sheet and
 * leaves all other screen state alone.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

private class HandleViewModelEvent5Hide(
    private val bottomSheetState: AppBottomSheetState,
) : suspend CoroutineScope.() -> Unit
{
    override suspend operator fun invoke(scope: CoroutineScope) {
        bottomSheetState.hide()
    }
}
