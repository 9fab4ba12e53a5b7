/*
 * Turns a plain no-argument callback into a coroutine, launched in scope, that hides the bottom
 * sheet and then runs onApply.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ConfirmDeleteCloudLaunch(
    private val scope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val onApply: () -> Unit
) : () -> Unit {

    override fun invoke() {
        scope.launch {
            // onApply runs only after hide returns; if hide throws, onApply is skipped.
            bottomSheetState.hide()
            onApply()
        }
    }
}
