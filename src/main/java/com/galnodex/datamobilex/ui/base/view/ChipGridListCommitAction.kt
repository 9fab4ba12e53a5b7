/*
 * Hands the current selection to the commit callback when invoked, or null if the state holder
 * itself is null.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.MutableState

private class ChipGridListCommitAction(
    private val commit: (Int?) -> Unit,
    private val selectedValueState: MutableState<Int?>?,
) : () -> Unit {
    override fun invoke() {
        commit(selectedValueState?.value)
    }
}
