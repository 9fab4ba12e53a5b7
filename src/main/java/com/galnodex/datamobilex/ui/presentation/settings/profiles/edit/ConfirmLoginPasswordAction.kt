/*
 * Hides the bottom sheet, then calls the confirm callback; it can serve as any () -> Unit handler.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ConfirmLoginPasswordAction(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val onConfirmClicked: () -> Unit
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            bottomSheetState.hide()
            // Runs only after hide() returns, inside the launched coroutine.
            onConfirmClicked()
        }
    }
}
