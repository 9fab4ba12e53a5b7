/*
 * When invoked, passes the selected index to commit, or null if no state was supplied.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.MutableState

class VerticalListBottomSheetCommit(
    private val commit: (Int?) -> Unit,
    private val selectedValueState: MutableState<Int>?,
) : () -> Unit {
    override fun invoke() {
        commit(selectedValueState?.value)
    }

}
