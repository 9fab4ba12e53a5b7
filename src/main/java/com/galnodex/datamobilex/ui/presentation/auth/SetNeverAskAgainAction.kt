/*
 * Stores each checkbox change in the never-ask state, acting as a callable (Boolean) -> Unit
 * handler.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import androidx.compose.runtime.MutableState

class SetNeverAskAgainAction(
    private val isNeverAskState: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(isChecked: Boolean) {
        isNeverAskState.value = isChecked
    }

}
