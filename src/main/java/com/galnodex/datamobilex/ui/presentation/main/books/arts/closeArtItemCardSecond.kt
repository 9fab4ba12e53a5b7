/*
 * Closes a revealed swipe card through animatedClose, suspending its caller.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts

import com.galnodex.datamobilex.ui.base.view.RevealSwipeState

private suspend inline fun RevealSwipeState.closeArtItemCardSecond() {
    animatedClose()
}
