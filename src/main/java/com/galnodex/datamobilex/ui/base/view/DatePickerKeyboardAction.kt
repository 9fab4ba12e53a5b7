/*
 * Submits the current field text through positive's callback on a keyboard action; a null pair or
 * a null callback makes this a no-op, and the pair's first element is not read.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

private class DatePickerKeyboardAction(
    private val positive: Pair<String, ((String) -> Unit)?>?,
    private val textFieldValueState: MutableState<TextFieldValue>,
) : (KeyboardActionScope) -> Unit {
    override fun invoke(scope: KeyboardActionScope) {
        positive?.second?.invoke(textFieldValueState.value.text)
    }
}
