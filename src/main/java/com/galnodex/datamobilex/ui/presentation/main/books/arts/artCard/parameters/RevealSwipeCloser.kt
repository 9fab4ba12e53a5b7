/*
 * Wraps a reveal-swipe state so callers can close it with animation.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.parameters

import com.galnodex.datamobilex.ui.base.view.RevealSwipeState

internal class RevealSwipeCloser(
    private val state: RevealSwipeState
) {

    /**
     * It suspends, so it must be called from a coroutine.
     */
    suspend fun close() {
        state.animatedClose()
    }
}
