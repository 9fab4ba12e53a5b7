/*
 * Restores the int editor to defaultValue. It validates that value, then writes it into the text
 * field with all of the text selected.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import com.galnodex.datamobilex.data.validator.Validator

private class EditValueIntReset(
    private val state: MutableState<Int?>,
    private val defaultValue: Int,
    private val validators: List<Validator<Int?>>,
    private val dataState: MutableState<BottomSheetData>,
    private val textFieldState: MutableState<TextFieldValue>
) : () -> Unit {
    override fun invoke() {
        state.value = defaultValue
        validateEditValue(
            state = state,
            validators = validators,
            dataState = dataState
        )

        // Taken after validation, so the text always shows defaultValue; selecting 0..length lets
        // typing overwrite it at once.
        val text = state.value.toString()
        textFieldState.value = textFieldState.value.copy(
            text = text,
            selection = TextRange(0, text.length)
        )
    }
}
