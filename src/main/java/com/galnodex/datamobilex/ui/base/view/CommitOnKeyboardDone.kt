/*
 * Keyboard action handler that passes the current value to onCommit only while the bottom sheet
 * data state is SUCCESS, so a WARNING or ERROR state leaves the press doing nothing.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState

internal class CommitOnKeyboardDone(
    private val dataState: MutableState<BottomSheetData>,
    private val onCommit: (Any?) -> Unit,
    private val state: MutableState<Any?>
) : (KeyboardActionScope) -> Unit {
    override fun invoke(scope: KeyboardActionScope) {
        // If data is valid, commit it.
        if (dataState.value.state == BottomSheetDataState.SUCCESS) onCommit(state.value)
    }
}
