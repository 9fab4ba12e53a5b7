/*
 * Revalidates the state unchanged, rewrites the text field from it and selects the whole text.
 */
package com.galnodex.datamobilex.ui.base.view

import com.galnodex.datamobilex.data.validator.Validator
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

/** Колбэк: валидирует [state], заменяет текст поля и выделяет его целиком. */
internal class ValidateEditValueAction(
    private val state: MutableState<Any?>,
    private val validators: List<Validator<Any?>>,
    private val dataState: MutableState<BottomSheetData>,
    private val textFieldState: MutableState<TextFieldValue>
) : () -> Unit {
    override fun invoke() {
        // Validation sees the state as it already is; nothing converts it here.
        validateEditValue(state, validators, dataState)
        val newText = state.value.toString()
        // The selection spans the whole text, e.g. 0 to 3 for "120", so the next keystroke
        // replaces it.
        textFieldState.value = textFieldState.value.copy(
            text = newText,
            selection = TextRange(0, newText.length)
        )
    }
}
