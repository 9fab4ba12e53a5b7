/*
 * Callback for an integer input sheet: it hands the entered value, null included, to onCommit at
 * once on the caller's thread, then launches a coroutine to hide the sheet.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.update

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class InputIntValueSheetCallback(
    private val onCommit: (Int?) -> Unit,
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState
) : (Int?) -> Unit {
    override fun invoke(value: Int?) {
        // The commit runs before and outside the coroutine, so it still happens if the scope is
        // already cancelled and the hide never runs.
        onCommit.invoke(value)
        coroutineScope.launch { bottomSheetState.hide() }
    }
}
