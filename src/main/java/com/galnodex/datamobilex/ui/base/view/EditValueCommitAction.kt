/*
 * Keyboard commit action that passes the stored value to onCommit only when the sheet data reports
 * SUCCESS.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState

/** Колбэк commit: вызывает [onCommit] с [state] при валидном [dataState]. */
internal class EditValueCommitAction(
    private val dataState: MutableState<Any?>,
    private val onCommit: (Any?) -> Unit,
    private val state: MutableState<Any?>
) : (KeyboardActionScope) -> Unit {
    override fun invoke(scope: KeyboardActionScope) {
        // Every state other than SUCCESS blocks the commit.
        if ((dataState.value as BottomSheetData).state == BottomSheetDataState.SUCCESS) {
            onCommit(state.value)
        }
    }
}
