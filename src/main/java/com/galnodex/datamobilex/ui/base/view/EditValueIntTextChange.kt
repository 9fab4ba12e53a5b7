/*
 * Handles each edit of an int field. It parses the text into the state, validates, and stores the
 * typed text with the cursor placed at the end.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import com.galnodex.datamobilex.data.validator.Validator

private class EditValueIntTextChange(
    private val defaultValue: Int,
    private val state: MutableState<Int?>,
    private val validators: List<Validator<Int?>>,
    private val dataState: MutableState<BottomSheetData>,
    private val textFieldState: MutableState<TextFieldValue>
) : (TextFieldValue) -> Unit {
    override fun invoke(newTextField: TextFieldValue) {
        // Empty, non-numeric, or out-of-range text such as "" or "99999999999" gives defaultValue.
        state.value = newTextField.text.toIntOrNull() ?: defaultValue
        validateEditValue(
            state = state,
            validators = validators,
            dataState = dataState
        )

        // Keeps newTextField.text as typed even when the value fell back to the default, so the
        // text and the value can differ.
        textFieldState.value = textFieldState.value.copy(
            text = newTextField.text,
            selection = TextRange(newTextField.text.length)
        )
    }
}
