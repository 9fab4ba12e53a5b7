/*
 * Plus-button handler: replaces the state with add's result, validates it and shows it in the text
 * field.
 */
package com.galnodex.datamobilex.ui.base.view

import com.galnodex.datamobilex.data.validator.Validator
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

/** Колбэк ("+"): применяет [add] к [state], валидирует и обновляет текст поля. */
internal class AddAction(
    private val state: MutableState<Any?>,
    private val add: (Any?) -> Any?,
    private val validators: List<Validator<Any?>>,
    private val dataState: MutableState<BottomSheetData>,
    private val textFieldState: MutableState<TextFieldValue>
) : () -> Unit {
    override fun invoke() {
        // The assignment comes before validation so that validateEditValue receives the state
        // already holding the new value.
        state.value = add(state.value)
        validateEditValue(state, validators, dataState)
        val newText = state.value.toString()
        // The cursor lands after the last character, e.g. offset 2 for "12".
        textFieldState.value = textFieldState.value.copy(
            text = newText,
            selection = TextRange(newText.length)
        )
    }
}
