/*
 * Slider callback that turns the float into its string form, passes that to onValueChange, stores
 * the result, and copies it into the text field fully selected.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

internal class OnSliderValueChange(
    private val state: MutableState<Any?>,
    private val onValueChange: (stringValue: String) -> Any?,
    private val textFieldState: MutableState<TextFieldValue>
) : (Float) -> Unit {
    override fun invoke(value: Float) {
        // For example, 3f reaches onValueChange as "3.0".
        state.value = onValueChange(value.toString())
        textFieldState.value = textFieldState.value.copy(
            text = state.value.toString(),
            selection = TextRange(0, state.value.toString().length)
        )
    }
}
