/*
 * A () -> Unit action that hides the given bottom sheet by launching hide() in the supplied
 * coroutine scope.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class HideSheetLaunchAction(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
) : (() -> Unit) {
    override fun invoke() {
        coroutineScope.launch {
            bottomSheetState.hide()
        }
    }
}
