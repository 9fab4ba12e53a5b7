/*
 * Wraps hiding the given bottom sheet as a no-argument callback; despite the name, nothing else
 * happens.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class HideSheetBeforeExportAction(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
) : () -> Unit {
    override fun invoke() {
        // invoke returns at once, and hide() runs later in a coroutine launched in the supplied
        // scope.
        coroutineScope.launch {
            bottomSheetState.hide()
        }
    }
}
