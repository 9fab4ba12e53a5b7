/*
 * Calls commit with the state's current float, read at invocation so edits made after construction
 * are included.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.MutableState

class EditValueWithSliderBottomSheetFloatCommit(
    private val commit: (Float) -> Unit,
    private val valueState: MutableState<Float>,
) : () -> Unit {
    override fun invoke() {
        commit(valueState.value)
    }

}
