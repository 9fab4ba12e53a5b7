/*
 * Increments the int value by step, with no upper bound, then validates it and writes the result
 * to the text field with the cursor at the end.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import com.galnodex.datamobilex.data.validator.Validator

private class EditValueIntStepUp(
    private val state: MutableState<Int?>,
    private val defaultValue: Int,
    private val step: Int,
    private val validators: List<Validator<Int?>>,
    private val dataState: MutableState<BottomSheetData>,
    private val textFieldState: MutableState<TextFieldValue>
) : () -> Unit {
    override fun invoke() {
        // A null value starts from defaultValue, so with default 5 and step 2 the result is 7; Int
        // addition wraps on overflow.
        state.value = (state.value ?: defaultValue) + step
        validateEditValue(
            state = state,
            validators = validators,
            dataState = dataState
        )

        val text = state.value.toString()
        textFieldState.value = textFieldState.value.copy(
            text = text,
            selection = TextRange(text.length)
        )
    }
}
