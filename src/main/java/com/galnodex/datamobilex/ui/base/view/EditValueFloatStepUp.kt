/*
 * Increments the decimal value by step with no upper bound. It then mirrors the result into the
 * float state and the text field and runs validation. The BigDecimal is the source of truth; the
 * float and the text are both derived from it.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import com.galnodex.datamobilex.common.extensions.formatUi
import com.galnodex.datamobilex.data.validator.Validator
import java.math.BigDecimal

private class EditValueFloatStepUp(
    private val bigDecimalState: MutableState<BigDecimal>,
    private val step: Float,
    private val state: MutableState<Float>,
    private val textFieldState: MutableState<TextFieldValue>,
    private val validators: List<Validator<Float>>,
    private val dataState: MutableState<BottomSheetData>
) : () -> Unit {
    override fun invoke() {
        // Adding BigDecimal(step.toString()) keeps decimal steps exact, so 0.2 plus 0.1 gives 0.3
        // in the BigDecimal.
        bigDecimalState.value = bigDecimalState.value.add(BigDecimal(step.toString()))
        state.value = bigDecimalState.value.toFloat()
        val text = bigDecimalState.value.formatUi()
        // A collapsed selection at text.length puts the cursor after the last character.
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
