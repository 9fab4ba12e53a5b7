/*
 * Decrements the int value by step according to the corrector's type, then validates it and writes
 * it to the text field with the cursor at the end.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import com.galnodex.datamobilex.common.utils.KeyboardCorrector
import com.galnodex.datamobilex.common.utils.TypeCorrector
import com.galnodex.datamobilex.data.validator.Validator

private class EditValueIntStepDown(
    private val state: MutableState<Int?>,
    private val defaultValue: Int,
    private val keyboardCorrector: KeyboardCorrector,
    private val step: Int,
    private val validators: List<Validator<Int?>>,
    private val dataState: MutableState<BottomSheetData>,
    private val textFieldState: MutableState<TextFieldValue>
) : () -> Unit {
    override fun invoke() {
        // A null value counts as defaultValue, so stepping an empty field starts from the default.
        val value = state.value ?: defaultValue
        val nextValue = when (keyboardCorrector.typeCorrector) {
            TypeCorrector.INT_ALL_VALUES -> value - step
            // With step 3, the value 3 goes to 0 but 2 stays 2, so the result never drops below
            // zero.
            TypeCorrector.INT_POSITIVE_OR_ZERO -> if (value >= step) value - step else value
            else -> if (value > step) value - step else value
        }

        state.value = nextValue
        validateEditValue(state, validators, dataState)

        val text = state.value.toString()
        textFieldState.value = textFieldState.value.copy(
            text = text,
            selection = TextRange(text.length)
        )
    }
}
