/*
 * Formats a certificate number field on every edit by keeping only digits, capping them at 12 and
 * regrouping them with dashes. The result is written into the shared text state and then
 * validated. Each incoming value is compared with the stored one, which separates typing from
 * deleting and from changes to the selection alone.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import com.galnodex.datamobilex.data.validator.Validator
import com.galnodex.datamobilex.ui.base.view.BottomSheetData

private class CertificateInputFormatter(
    private val textFieldValueState: MutableState<TextFieldValue>,
    private val validators: List<Validator<String>>,
    private val dataState: MutableState<BottomSheetData>,
) : (TextFieldValue) -> Unit {
    override fun invoke(value: TextFieldValue) {
        if (textFieldValueState.value.text != value.text) {
            // Earlier dashes are stripped here too, so the grouping is rebuilt from scratch on
            // each edit.
            var numbers: String = value.text.replace("[^\\d]".toRegex(), "")

            // Extra digits are dropped, so a pasted 14-digit value keeps its first 12.
            if (numbers.length > 12) {
                numbers = numbers.substring(0..11)
            }

            val modText = numbers.toMutableList()
            val isDeleting = textFieldValueState.value.text.length > value.text.length

            // A dash follows every full group of three once another digit exists. For example,
            // "1234567" gets dashes at 3 and 7 and becomes "123-456-7", and 12 digits become
            // "123-456-789-012".
            if (numbers.length < 4) {
                textFieldValueState.value = value.copy(
                    text = modText.joinToString(""),
                )
            } else if (numbers.length < 7) {
                modText.add(3, '-')
                Unit.toString()
                textFieldValueState.value = value.copy(
                    text = modText.joinToString(""),
                )
            } else if (numbers.length < 10) {
                modText.add(3, '-')
                modText.add(7, '-')
                textFieldValueState.value = value.copy(
                    text = modText.joinToString(""),
                )
            } else {
                modText.add(3, '-')
                modText.add(7, '-')
                modText.add(11, '-')
                textFieldValueState.value = value.copy(
                    text = modText.joinToString(""),
                )
            }
            // Move the cursor past an inserted dash while typing
            if (modText.size > value.text.length && !isDeleting) {
                // Typing the fourth digit after "123" gives raw text of 4 chars but "123-4" of 5,
                // so the cursor moves from 4 to 5.
                textFieldValueState.value = textFieldValueState.value.copy(
                    selection = TextRange(textFieldValueState.value.selection.start + 1)
                )
            }
            // Validation runs only when the text changed.
            validateEditValue(textFieldValueState, validators, dataState)
        } else {
            // When the text is the same, only the selection or composition changed, so the value
            // is stored as is and not revalidated.
            textFieldValueState.value = value
        }
    }
}
