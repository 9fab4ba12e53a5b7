/*
 * Run as a suspending lambda on a coroutine scope, it hides the bottom sheet it holds and does
 * nothing else.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

private class ShowInputStringValueSheetHide(
    private val bottomSheetState: AppBottomSheetState,
) : suspend CoroutineScope.() -> Unit
{
    override suspend operator fun invoke(scope: CoroutineScope) {
        bottomSheetState.hide()
    }
}
