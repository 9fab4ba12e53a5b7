/*
 * Toggle-icon handler that flips the calendar's expanded flag and clears focus when the calendar
 * opens.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager

/** Колбэк toggle-иконки: переключает [isExpandedState], при раскрытии очищает фокус. */
internal class ToggleCalendarAction(
    private val focusManager: FocusManager,
    private val isExpandedState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        isExpandedState.value = !isExpandedState.value
        // The flag is read after flipping, so focus clears only on expansion, not on collapse.
        if (isExpandedState.value) focusManager.clearFocus()
    }
}
