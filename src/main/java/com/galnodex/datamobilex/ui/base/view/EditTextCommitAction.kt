package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState

/**
 * Колбэк commit: вызывает [onCommit] с [textState] при валидном [dataState].
 * Called as a keyboard action it checks [dataState]; called with no argument (a button) it
 * commits at once.
 */
internal class EditTextCommitAction(
    private val dataState: MutableState<BottomSheetData>,
    private val onCommit: (String) -> Unit,
    private val textState: MutableState<String>
) : (KeyboardActionScope) -> Unit, () -> Unit {
    override fun invoke(scope: KeyboardActionScope) {
        // Any state other than ERROR commits, so states besides SUCCESS still send the current
        // text.
        if (dataState.value.state != BottomSheetDataState.ERROR) onCommit(textState.value)
    }

    override fun invoke() {
        // Reads the state at commit time, so the latest edited text is sent.
        onCommit(textState.value)
    }
}
