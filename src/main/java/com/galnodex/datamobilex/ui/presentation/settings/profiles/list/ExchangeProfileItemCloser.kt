/*
 * Suspending wrapper that closes the given RevealSwipeState with animation, so it must be called
 * from a coroutine.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.list

import com.galnodex.datamobilex.ui.base.view.RevealSwipeState

private class ExchangeProfileItemCloser(
    private val state: RevealSwipeState,
) {
    suspend fun close() {
        state.animatedClose()
    }
}
