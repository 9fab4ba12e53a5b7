/*
 * Handles each edit of a float field. It parses the new text into the BigDecimal, derives the
 * float from it, then validates.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import com.galnodex.datamobilex.data.validator.Validator
import java.math.BigDecimal

private class EditValueFloatTextChange(
    private val bigDecimalState: MutableState<BigDecimal>,
    private val state: MutableState<Float>,
    private val validators: List<Validator<Float>>,
    private val dataState: MutableState<BottomSheetData>
) : (TextFieldValue) -> Unit {
    override fun invoke(newTextField: TextFieldValue) {
        // Unparseable text such as "" or "." becomes zero. This handler never writes newTextField
        // into a text state; only the numeric states change.
        bigDecimalState.value = newTextField.text.toBigDecimalOrNull() ?: BigDecimal.ZERO
        state.value = bigDecimalState.value.toFloat()
        validateEditValue(
            state = state,
            validators = validators,
            dataState = dataState
        )
    }
}
