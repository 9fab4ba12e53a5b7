/*
 * Hands the current boolean value, read at invocation time, to the commit callback.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.MutableState

private class EditBooleanCommitAction(
    private val commit: (Boolean) -> Unit,
    private val valueState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        commit(valueState.value)
    }
}
