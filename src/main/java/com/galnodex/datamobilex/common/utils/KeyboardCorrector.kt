package com.galnodex.datamobilex.common.utils

import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

class KeyboardCorrector(
    val typeCorrector: TypeCorrector
) {
    private fun String.correct(): String {
        var value = this
        when (typeCorrector) {
            TypeCorrector.INT_ALL_VALUES,
            TypeCorrector.FLOAT_ALL_VALUES -> {
                // For signed types the parity of minus signs decides the sign. An even count drops
                // them all, an odd count leaves one leading minus, e.g. "5-" becomes "-5" and
                // "-5-" becomes "5".
                val size = value.count { it == '-' }
                if (size % 2 == 0) {
                    value = value.replace("-", "")
                } else {
                    value = "-" + value.replace("-", "")
                }
            }

            else -> {}
        }
        return when {
            // A mismatch drops only the last character, undoing one keystroke. The comma-to-dot
            // swap is then skipped.
            !(typeCorrector.regex.matches(value)) && !value.isEmpty() -> value.dropLast(1)
            else -> value.replace(',', '.')
        }
    }

    fun correct(textFieldValue: TextFieldValue): TextFieldValue {
        // Only the text is kept and the cursor is placed at its end. Selection and composition from
        // the input are not carried over.
        val corrected = textFieldValue.text.correct()
        return TextFieldValue(text = corrected, selection = TextRange(corrected.length))
    }
}
