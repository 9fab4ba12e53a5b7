/*
 * Packages a no-argument handler that launches a coroutine in the given scope to hide the bottom
 * sheet.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class HideSheetLambda(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
) : () -> Unit {
    override fun invoke() {
        // invoke returns at once, without waiting for the hide to finish.
        coroutineScope.launch { bottomSheetState.hide() }
    }
}
