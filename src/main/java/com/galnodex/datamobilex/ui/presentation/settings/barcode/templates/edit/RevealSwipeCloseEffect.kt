/*
 * Suspending effect that animates the given RevealSwipeState back to its closed position when
 * invoked.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.ui.base.view.RevealSwipeState

import kotlinx.coroutines.CoroutineScope

private class RevealSwipeCloseEffect(
    private val state: RevealSwipeState,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Invoke suspends until animatedClose returns.
        state.animatedClose()
    }
}
