/*
 * Keyboard submit handler that passes the field's current text to commit, but only while the
 * bottom sheet data state is not ERROR.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState

private class CertificateInputSubmitAction(
    private val dataState: MutableState<BottomSheetData>,
    private val commit: (String) -> Unit,
    private val textFieldValueState: MutableState<TextFieldValue>,
) : (KeyboardActionScope) -> Unit {
    override fun invoke(keyboardActionScope: KeyboardActionScope) {
        // dataState is read on each key press, so the check uses its latest value rather than the
        // value at construction.
        if (dataState.value.state != BottomSheetDataState.ERROR) {
            commit(textFieldValueState.value.text)
        }
    }
}
