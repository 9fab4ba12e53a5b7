/*
 * Contract for scroll sources: type tells the kind behind it, getScrollDirection runs only in
 * composition, and the flags describe position.
 */
package com.galnodex.datamobilex.ui.base

import androidx.compose.runtime.Composable

interface ScrollDescription {
    @Composable
    fun getScrollDirection(): ScrollDirection?
    val type: ScrollType
    val isScrollInProgress: Boolean
    val isScrollStateOnTop: Boolean
    val isScrollStateOnBottom: Boolean
    val isFirstItemVisible: Boolean
    val isLastItemVisible: Boolean
    val isEmpty: Boolean
}
