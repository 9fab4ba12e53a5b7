/*
 * Function object that hides the bottom sheet, then passes the chosen date key to a callback.
 */
package com.galnodex.datamobilex.ui.presentation.doc.form

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class DateSelectAction(
    private val coroutineScope: CoroutineScope,
    private val appBottomSheetState: AppBottomSheetState,
    private val onSelectDate: (String) -> Unit
) : (String) -> Unit {
    override fun invoke(valueKey: String) {
        coroutineScope.launch {
            appBottomSheetState.hide()
            // Runs in the launched coroutine only after hide() returns, so invoke itself returns
            // before the callback fires.
            onSelectDate(valueKey)
        }
    }
}
