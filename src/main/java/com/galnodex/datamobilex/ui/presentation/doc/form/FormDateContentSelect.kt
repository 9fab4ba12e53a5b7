/*
 * Passes a selected date string to onSelectDate after the bottom sheet is hidden, with both steps
 * inside a coroutine launched on the supplied scope.
 */
package com.galnodex.datamobilex.ui.presentation.doc.form

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class FormDateContentSelect(
    private val coroutineScope: CoroutineScope,
    private val appBottomSheetState: AppBottomSheetState,
    private val onSelectDate: (date: String) -> Unit
) : (String) -> Unit {
    override fun invoke(it: String) {
        coroutineScope.launch {
            appBottomSheetState.hide()
            // The string is forwarded unchanged, and no parsing or checks happen here.
            onSelectDate(it)
        }
    }

}
