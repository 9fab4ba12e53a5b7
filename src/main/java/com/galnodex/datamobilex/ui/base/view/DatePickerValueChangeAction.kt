/*
 * Filters and reformats each edit of a masked date field, then validates it. A rejected edit
 * restores the previous text; an accepted one may gain the mask's separator, and the result goes
 * into the text state. Validators then run in order on the stored text, and the first non-success
 * stops them.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

import com.galnodex.datamobilex.data.validator.Validator
import com.galnodex.datamobilex.data.validator.Validator.ValidateResult
import com.galnodex.datamobilex.data.validator.Validator.ValidateResultState

private class DatePickerValueChangeAction(
    private val formattedMask: String,
    private val validators: List<Validator<String>>?,
    private val textFieldValueState: MutableState<TextFieldValue>,
    private val dataState: MutableState<BottomSheetData>,
) : (TextFieldValue) -> Unit {
    override fun invoke(sourceValue: TextFieldValue) {
        val value = sourceValue.text
        val lastValue = textFieldValueState.value.text
        val length = value.length
        // Two trailing non-alphanumeric characters, e.g. "12..", are refused.
        val needReturnDot =
            length > 1 && !value.last().isLetterOrDigit() && !value[value.length - 2].isLetterOrDigit()
        // A trailing symbol absent from the mask is refused, e.g. "/" when the mask uses dots.
        val hasIllegalSymbol =
            length > 1 && !value.last().isLetterOrDigit() && !(formattedMask).contains(value.last())
        // Any text longer than the mask, as from a paste, is refused whole.
        val isPaste = length > formattedMask.length
        when {
            // Rejected input keeps the previous text
            needReturnDot || hasIllegalSymbol || isPaste -> {
                textFieldValueState.value = sourceValue.copy(
                    text = textFieldValueState.value.text
                )
            }

            else -> {
                val limitIndex = minOf(formattedMask.length, value.length)
                // With mask "dd.mm.yyyy", going from "1" to "12" gives "12." with the cursor at 3.
                // After backspacing to "12", typing 3 gives "123", which the second branch turns
                // into "12.3" with the cursor at 4. Shorter text skips both inserting branches.
                when {
                    // Append the mask separator after a typed digit
                    value.length < formattedMask.length && !formattedMask[limitIndex].isLetter() && value.last()
                        .isDigit() && length > lastValue.length ->
                        textFieldValueState.value = sourceValue.copy(
                            text = value + formattedMask[limitIndex],
                            selection = TextRange(value.length + 1)
                        )

                    // Insert the missing separator before the last typed character
                    value.length < formattedMask.length && length > lastValue.length
                            && !formattedMask[limitIndex - 1].isLetter()
                            && value[(value.length) - 2].isLetterOrDigit() ->
                        textFieldValueState.value = sourceValue.copy(
                            text = value.substring(
                                0, value.length - 1
                            ) + formattedMask[limitIndex - 1] + value.last(),
                            selection = TextRange(value.length + 1)
                        )

                    else -> textFieldValueState.value = sourceValue.copy(text = value)
                }
            }
        }

        // Validators see the stored, possibly reformatted text and run even after a rejected edit;
        // each one replaces dataState.
        validators?.forEach { validator ->
            val validateResult: ValidateResult =
                validator.validate(textFieldValueState.value.text)

            dataState.value = when (validateResult.state) {
                ValidateResultState.SUCCESS -> BottomSheetData(BottomSheetDataState.SUCCESS)
                ValidateResultState.WARNING -> BottomSheetData(
                    BottomSheetDataState.WARNING,
                    validateResult.error
                )

                ValidateResultState.ERROR -> BottomSheetData(
                    BottomSheetDataState.ERROR,
                    validateResult.error
                )
            }

            // Returning here leaves the first warning or error in dataState; a null list leaves
            // dataState untouched.
            if (validateResult.state != ValidateResultState.SUCCESS) {
                return
            }
        }
    }
}
