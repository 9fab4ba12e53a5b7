/*
 * Applies the subtract function to the stored value, then shows the result in the text field with
 * all of the text selected.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

private class EditValueWithSliderSubtract(
    private val state: MutableState<Any?>,
    private val subtract: (Any?) -> Any?,
    private val textFieldState: MutableState<Any?>
) : () -> Unit {
    override fun invoke() {
        state.value = subtract(state.value)
        val text = state.value.toString()
        (textFieldState.value as TextFieldValue).apply {
            textFieldState.value = this.copy(
                text = text,
                selection = TextRange(0, text.length)
            )
        }
    }
}
