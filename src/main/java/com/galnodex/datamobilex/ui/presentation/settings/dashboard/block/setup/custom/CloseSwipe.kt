/*
 * Closes a reveal swipe row with animation; call from a coroutine.
 */
package com.galnodex.datamobilex.ui.presentation.settings.dashboard.block.setup.custom

import com.galnodex.datamobilex.ui.base.view.RevealSwipeState

suspend fun closeSwipe(swipeState: RevealSwipeState) {
    swipeState.animatedClose()
}
