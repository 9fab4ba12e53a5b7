/*
 * Keyboard-action handler for an int editor: it forwards the current, possibly null, value to
 * onCommit only when the data state is SUCCESS.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState

private class EditValueIntCommitOnKeyboardAction(
    private val dataState: MutableState<BottomSheetData>,
    private val onCommit: (Int?) -> Unit,
    private val state: MutableState<Int?>
) : (KeyboardActionScope) -> Unit {
    override fun invoke(scope: KeyboardActionScope) {
        // Otherwise the action is ignored and onCommit is not called.
        if (dataState.value.state == BottomSheetDataState.SUCCESS) {
            onCommit(state.value)
        }
    }
}
