/*
 * Commits the current start and end values together, read when invoked; no ordering between them
 * is enforced here.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.MutableState

private class EditRangeValueCommitAction(
    private val commit: (Int, Int) -> Unit,
    private val startState: MutableState<Int>,
    private val endState: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        commit(startState.value, endState.value)
    }
}
