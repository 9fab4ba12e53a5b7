/*
 * Passes the field's current text to the action, reading it at the moment of the call rather than
 * at construction.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

private class DatePickerSubmitAction(
    private val action: (String) -> Unit,
    private val textFieldValueState: MutableState<TextFieldValue>,
) : () -> Unit {
    override fun invoke() {
        action(textFieldValueState.value.text)
    }
}
