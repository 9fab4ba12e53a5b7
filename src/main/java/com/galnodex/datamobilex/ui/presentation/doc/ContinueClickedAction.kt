/*
 * Implements a no-argument click callback that, in a new coroutine on the given scope, first hides
 * the bottom sheet and then calls the continue callback.
 */
package com.galnodex.datamobilex.ui.presentation.doc

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ContinueClickedAction(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val onContinueClicked: () -> Unit,
) : () -> Unit {


    override fun invoke() {
        coroutineScope.launch {
            bottomSheetState.hide()
            onContinueClicked()
        }
    }
}
