/*
 * When invoked, passes the state's current selected index to commit; the state cannot be null
 * here.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.MutableState

class GridListBottomSheetCommit(
    private val commit: (Int) -> Unit,
    private val selectedValueState: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        commit(selectedValueState.value)
    }
}
