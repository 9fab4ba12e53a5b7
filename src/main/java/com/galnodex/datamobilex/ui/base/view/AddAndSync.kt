/*
 * Applies the add step to the held value and mirrors the result into the text field, with the
 * whole new text selected.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

internal class AddAndSync(
    private val state: MutableState<Any?>,
    private val add: (value: Any?) -> Any?,
    private val textFieldState: MutableState<TextFieldValue>
) : () -> Unit {
    override fun invoke() {
        state.value = add(state.value)
        // The selection spans the full new text, e.g. 0 to 2 when the value becomes 12.
        textFieldState.value = textFieldState.value.copy(
            text = state.value.toString(),
            selection = TextRange(0, state.value.toString().length)
        )
    }
}
