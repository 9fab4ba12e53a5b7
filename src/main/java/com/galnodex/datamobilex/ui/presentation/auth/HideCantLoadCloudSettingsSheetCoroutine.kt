/*
 * Suspend block that hides the given bottom sheet when run, in the shape coroutine launch accepts;
 * the scope argument is unused.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

private class HideCantLoadCloudSettingsSheetCoroutine(
    private val bottomSheetState: AppBottomSheetState
) : (suspend (CoroutineScope) -> Unit) {
    override suspend fun invoke(scope: CoroutineScope) {
        bottomSheetState.hide()
    }
}
