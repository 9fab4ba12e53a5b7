/*
 * Collapses the expanded state when the field gains focus; losing focus, or focusing while already
 * collapsed, leaves it unchanged.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

private class DatePickerFocusAction(
    private val isExpandedState: MutableState<Boolean>,
) : (FocusState) -> Unit {
    override fun invoke(focusState: FocusState) {
        if (focusState.isFocused && isExpandedState.value) {
            isExpandedState.value = false
        }
    }
}
