/*
 * Focus listener that collapses an expanded calendar once the text field gains focus.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

/** onFocusChanged: сворачивает календарь, когда поле получает фокус. */
internal class CollapseOnFocusAction(private val isExpandedState: MutableState<Boolean>) : (FocusState) -> Unit {
    override fun invoke(focusState: FocusState) {
        // Writes only if the calendar is expanded; losing focus changes nothing.
        if (focusState.isFocused && isExpandedState.value) isExpandedState.value = false
    }
}
