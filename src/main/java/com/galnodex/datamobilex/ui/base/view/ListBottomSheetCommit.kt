/*
 * When invoked, commits the currently selected index held in the state.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.MutableState

class ListBottomSheetCommit(
    private val selectedValueState: MutableState<Int>?,
    private val commit: (Int) -> Unit,
) : () -> Unit {
    override fun invoke() {
        // With a null state, commit is never called at all rather than receiving null.
        selectedValueState?.let { state ->
            commit(state.value)
        }
    }
}
