/*
 * Adapts a commit callback that takes text into a no-argument action, passing the field's current
 * text each time it is invoked.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

private class CertificateInputCommitAction(
    private val commit: (String) -> Unit,
    private val textFieldValueState: MutableState<TextFieldValue>,
) : () -> Unit {
    override fun invoke() {
        commit(textFieldValueState.value.text)
    }
}
