/*
 * Suspends while the reveal swipe animates back to its closed position.
 */
package com.galnodex.datamobilex.ui.presentation.settings.app_profiles

import com.galnodex.datamobilex.ui.base.view.RevealSwipeState

internal suspend fun closeRevealSwipe(swipeState: RevealSwipeState) {
    swipeState.animatedClose()
}
