/*
 * Text field callback that stores the edited text with the cursor at its end, then parses that
 * text through onValueChange into the held value.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

internal class OnTextFieldValueChange(
    private val textFieldState: MutableState<TextFieldValue>,
    private val state: MutableState<Any?>,
    private val onValueChange: (stringValue: String) -> Any?
) : (TextFieldValue) -> Unit {
    override fun invoke(stringValue: TextFieldValue) {
        // The selection is a collapsed cursor after the last character, e.g. offset 3 for "abc".
        textFieldState.value = stringValue.copy(
            selection = TextRange(stringValue.text.length)
        )
        state.value = onValueChange(stringValue.text)
    }
}
