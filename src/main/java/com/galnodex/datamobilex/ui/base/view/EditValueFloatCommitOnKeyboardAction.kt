/*
 * Keyboard-action handler for a float editor: pressing the keyboard action hands the current float
 * to onCommit, but only while the bottom-sheet data state is SUCCESS.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState

private class EditValueFloatCommitOnKeyboardAction(
    private val dataState: MutableState<BottomSheetData>,
    private val onCommit: (Float) -> Unit,
    private val state: MutableState<Float>
) : (KeyboardActionScope) -> Unit {
    override fun invoke(scope: KeyboardActionScope) {
        // In any other state the key press does nothing, so a value that fails validation is never
        // committed.
        if (dataState.value.state == BottomSheetDataState.SUCCESS) {
            onCommit(state.value)
        }
    }
}
