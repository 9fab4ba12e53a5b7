/*
 * Calls commit with the state's current int, read at invocation so edits made after construction
 * are included.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.MutableState

class EditValueWithSliderBottomSheetIntCommit(
    private val commit: (Int) -> Unit,
    private val valueState: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        commit(valueState.value)
    }

}
