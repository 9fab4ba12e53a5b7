/*
 * Calls commit with the state's current string, read when invoked rather than when the object is
 * built.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.MutableState

class EditTextWithCalendarBottomSheetCommit(
    private val commit: (String) -> Unit,
    private val valueState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        commit(valueState.value)
    }

}
