package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.MutableState

private class EditTextCommitAction(
    private val commit: (String) -> Unit,
    private val valueState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // Reads the state at commit time, so the latest edited text is sent.
        commit(valueState.value)
    }
}
