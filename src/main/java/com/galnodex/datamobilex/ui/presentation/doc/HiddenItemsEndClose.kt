/*
 * Closes a swipe-revealed row by suspending until its animated close finishes.
 */
package com.galnodex.datamobilex.ui.presentation.doc

import com.galnodex.datamobilex.ui.base.view.RevealSwipeState

internal suspend fun RevealSwipeState.hiddenItemsEndClose() {
    animatedClose()
}
