/*
 * Callback for a string input sheet: each call launches a coroutine that hides the sheet and then
 * forwards the value, null included, to onCommit.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.update

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class InputStringValueSheetCallback(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val onCommit: (String?) -> Unit,
) : (String?) -> Unit {
    override fun invoke(value: String?) {
        coroutineScope.launch {
            bottomSheetState.hide()
            // Because this comes after hide() inside the launched coroutine, the value is
            // committed only if the coroutine actually runs.
            onCommit.invoke(value)
        }
    }
}
