/*
 * Suspend block that asks the given FocusRequester for focus; the scope argument is not used.
 */
package com.galnodex.datamobilex.ui.common.license

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope

private class PinFocusRequestCoroutine(
    private val focusRequester: FocusRequester,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(p1: CoroutineScope) {
        focusRequester.requestFocus()
    }
}
