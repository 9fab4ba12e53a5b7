/*
 * Passes the current PIN value, which may be null, to onCommit on each call; the returned Job is
 * dropped.
 */
package com.galnodex.datamobilex.ui.common.license

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Job

private class PinCommitAction(
    private val onCommit: (String?) -> Job,
    private val pinState: MutableState<String?>,
) : () -> Unit {

    override fun invoke() {
        onCommit(pinState.value)
    }
}
