/*
 * Closes a swiped-open card by calling animatedClose from a coroutine.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts

import com.galnodex.datamobilex.ui.base.view.RevealSwipeState

private suspend inline fun RevealSwipeState.closeArtItemCardFirst() {
    animatedClose()
}
