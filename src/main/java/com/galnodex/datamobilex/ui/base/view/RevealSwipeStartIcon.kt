/*
 * Draws a start-side reveal icon tinted by its matching color entry.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

internal class RevealSwipeStartIcon(
    private val revealSwipeItem: RevealSwipeItem,
    private val colorsStart: List<RevealSwipeItemColor>,
    private val index: Int,
) {
    @Composable
    operator fun BoxScope.invoke() {
        // Colors are matched by index directly, so colorsStart needs more than index entries.
        RevealIcon(
            revealSwipeItem.icon,
            "",
            colorsStart[index].onBackground
        )
    }
}
