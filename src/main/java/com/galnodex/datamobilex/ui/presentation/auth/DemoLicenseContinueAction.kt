/*
 * Turns a continue click into a no-argument action that passes the never-ask flag as read at click
 * time.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import androidx.compose.runtime.MutableState

class DemoLicenseContinueAction(
    private val onContinueClick: (isNeverAgain: Boolean) -> Unit,
    private val isNeverAskState: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        onContinueClick(isNeverAskState.value)
    }

}
