/*
 * Click handler that hides the bottom sheet from a non-suspending callback by launching the
 * suspending hide in the given coroutine scope.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.update

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class HideBottomSheetClick(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            bottomSheetState.hide()
        }
    }
}
