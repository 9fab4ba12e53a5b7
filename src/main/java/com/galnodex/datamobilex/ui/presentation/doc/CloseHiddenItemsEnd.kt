/*
 * Suspends while the given reveal-swipe state animates its row closed.
 */
package com.galnodex.datamobilex.ui.presentation.doc

import com.galnodex.datamobilex.ui.base.view.RevealSwipeState

internal suspend fun closeHiddenItemsEnd(state: RevealSwipeState) {
    state.animatedClose()
}
