/*
 * Wraps a bottom-sheet hide in a no-argument function object, so a plain callback can trigger it
 * through the supplied coroutine scope.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class CancelMarkRowLaunchAction(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch { bottomSheetState.hide() } // Hide
    }
}
