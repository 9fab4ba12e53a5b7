package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

/**
 * index counts from the front of hiddenItemsEnd, and colorsEnd must have at least
 * hiddenItemsEnd.size entries.
 */
internal class RevealSwipeEndIcon(
    private val revealSwipeItem: RevealSwipeItem,
    private val colorsEnd: List<RevealSwipeItemColor>,
    private val hiddenItemsEnd: List<RevealSwipeItem>,
    private val index: Int,
) {
    @Composable
    operator fun BoxScope.invoke() {
        // End items are laid out in reverse order, so their colors are looked up from the back
        RevealIcon(
            revealSwipeItem.icon,
            "",
            colorsEnd[hiddenItemsEnd.size - 1 - index].onBackground
        )
    }
}
