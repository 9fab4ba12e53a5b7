/*
 * Resets the shared PIN state to null on each call, so readers of pinState see no value.
 */
package com.galnodex.datamobilex.ui.common.license

import androidx.compose.runtime.MutableState

private class PinClearAction(
    private val pinState: MutableState<String?>,
) : () -> Unit {

    override fun invoke() {
        pinState.value = null
    }
}
