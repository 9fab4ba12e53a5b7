/*
 * Text-change handler: converts the raw text through onValueChange, stores and validates the
 * result, then echoes the typed text back.
 */
package com.galnodex.datamobilex.ui.base.view

import com.galnodex.datamobilex.data.validator.Validator
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

/** Колбэк onValueChange: преобразует текст через [onValueChange], валидирует, обновляет поле. */
internal class EditValueChangeAction(
    private val onValueChange: (String) -> Any?,
    private val state: MutableState<Any?>,
    private val validators: List<Validator<Any?>>,
    private val dataState: MutableState<BottomSheetData>,
    private val textFieldState: MutableState<TextFieldValue>
) : (TextFieldValue) -> Unit {
    override fun invoke(textField: TextFieldValue) {
        // The state holds the converted value, while the field below keeps the raw text as typed.
        state.value = onValueChange(textField.text)
        validateEditValue(state, validators, dataState)
        // The cursor is forced to the end even after an edit in the middle of the text.
        textFieldState.value = textFieldState.value.copy(
            text = textField.text,
            selection = TextRange(textField.text.length)
        )
    }
}
