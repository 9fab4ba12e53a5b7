/*
 * Minus-button handler: replaces the state with subtract's result, validates it and shows it in
 * the text field.
 */
package com.galnodex.datamobilex.ui.base.view

import com.galnodex.datamobilex.data.validator.Validator
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

/** Колбэк ("-"): применяет [subtract] к [state], валидирует и обновляет текст поля. */
internal class SubtractAction(
    private val state: MutableState<Any?>,
    private val subtract: (Any?) -> Any?,
    private val validators: List<Validator<Any?>>,
    private val dataState: MutableState<BottomSheetData>,
    private val textFieldState: MutableState<TextFieldValue>
) : () -> Unit {
    override fun invoke() {
        // Validation must follow this assignment so that it checks the decremented value, not the
        // old one.
        state.value = subtract(state.value)
        validateEditValue(state, validators, dataState)
        val newText = state.value.toString()
        // The cursor goes after the last character, e.g. offset 1 for "9"; other field properties
        // are copied over.
        textFieldState.value = textFieldState.value.copy(
            text = newText,
            selection = TextRange(newText.length)
        )
    }
}
