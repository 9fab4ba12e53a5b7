/*
 * Puts the default value back into the held state and shows its string form in the text field,
 * selected from 0 to its length; a null default shows as "null".
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

internal class ResetToDefaultValue(
    private val state: MutableState<Any?>,
    private val defaultValue: Any?,
    private val textFieldState: MutableState<TextFieldValue>
) : () -> Unit {
    override fun invoke() {
        state.value = defaultValue
        textFieldState.value = textFieldState.value.copy(
            text = state.value.toString(),
            selection = TextRange(0, state.value.toString().length)
        )
    }
}
