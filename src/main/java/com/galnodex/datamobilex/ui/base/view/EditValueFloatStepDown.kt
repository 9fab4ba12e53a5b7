/*
 * Decrements the decimal value by step and pushes the result into the float state and the text
 * field, then validates. Arithmetic happens on the BigDecimal, and the float is only derived from
 * it. With FLOAT_ALL_VALUES the value may go negative; any other corrector clamps the step so the
 * value stays where it is instead.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import com.galnodex.datamobilex.common.extensions.formatUi
import com.galnodex.datamobilex.common.utils.KeyboardCorrector
import com.galnodex.datamobilex.common.utils.TypeCorrector
import com.galnodex.datamobilex.data.validator.Validator
import java.math.BigDecimal

private class EditValueFloatStepDown(
    private val keyboardCorrector: KeyboardCorrector,
    private val bigDecimalState: MutableState<BigDecimal>,
    private val step: Float,
    private val state: MutableState<Float>,
    private val textFieldState: MutableState<TextFieldValue>,
    private val validators: List<Validator<Float>>,
    private val dataState: MutableState<BottomSheetData>
) : () -> Unit {
    override fun invoke() {
        if (keyboardCorrector.typeCorrector == TypeCorrector.FLOAT_ALL_VALUES) {
            // BigDecimal(step.toString()) uses the float's short decimal form, so a step of 0.1f
            // subtracts exactly 0.1 and 1.0 becomes 0.9, not a long binary tail.
            bigDecimalState.value = bigDecimalState.value.subtract(BigDecimal(step.toString()))
        } else {
            // Subtracts only when the value is strictly greater than step: with step 0.5, 1.0
            // becomes 0.5, but 0.5 stays 0.5, so it never reaches zero or below.
            bigDecimalState.value =
                if (bigDecimalState.value > BigDecimal(step.toString()))
                    bigDecimalState.value.subtract(BigDecimal(step.toString()))
                else bigDecimalState.value
        }
        state.value = bigDecimalState.value.toFloat()

        // The cursor is collapsed at the end of the formatted text rather than selecting it.
        val text = bigDecimalState.value.formatUi()
        textFieldState.value = textFieldState.value.copy(
            text = text,
            selection = TextRange(text.length)
        )

        validateEditValue(
            state = state,
            validators = validators,
            dataState = dataState
        )
    }
}
