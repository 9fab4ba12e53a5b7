/*
 * Re-reads the field's text and rebuilds every piece of state from it. The text is parsed into the
 * BigDecimal, then copied to the float state. The field is then rewritten in canonical form with
 * the whole text selected, and validation runs last on the new float.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import com.galnodex.datamobilex.data.validator.Validator
import java.math.BigDecimal

private class EditValueFloatRefresh(
    private val bigDecimalState: MutableState<BigDecimal>,
    private val textFieldState: MutableState<TextFieldValue>,
    private val state: MutableState<Float>,
    private val validators: List<Validator<Float>>,
    private val dataState: MutableState<BottomSheetData>
) : () -> Unit {
    override fun invoke() {
        // Empty or unparseable text, such as "" or "-", falls back to zero rather than leaving the
        // old value.
        bigDecimalState.value = textFieldState.value.text.toBigDecimalOrNull() ?: BigDecimal.ZERO
        state.value = bigDecimalState.value.toFloat()

        // BigDecimal.toString normalises the text, so "007.5" becomes "7.5", and selecting
        // 0..length lets the next keystroke replace all of it.
        val text = bigDecimalState.value.toString()
        textFieldState.value = textFieldState.value.copy(
            text = text,
            selection = TextRange(0, text.length)
        )

        validateEditValue(
            state = state,
            validators = validators,
            dataState = dataState
        )
    }
}
