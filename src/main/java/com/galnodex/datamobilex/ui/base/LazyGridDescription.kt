/*
 * Adapts a LazyGridState to the ScrollDescription contract, exposing edge, emptiness and progress
 * flags plus a composable scroll direction. The flag properties are computed from the grid's
 * layout info. getScrollDirection instead keeps the previous first-visible index and offset across
 * recompositions. It compares them with the live state and maps the result to a vertical or
 * horizontal direction by the grid's orientation.
 */
package com.galnodex.datamobilex.ui.base

import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember

/**
 * Each flag property is an initialized val, so it is evaluated once, when the object is built, and
 * keeps the state of that moment.
 */
class LazyGridDescription(
    val lazyListState: LazyGridState
) : ScrollDescription {
    override val type = ScrollType.LAZY
    override val isScrollInProgress: Boolean =
        lazyListState.isScrollInProgress
    /**
     * True only when no row is scrolled past and the first visible item is not scrolled into at
     * all.
     */
    override val isScrollStateOnTop: Boolean =
        lazyListState.firstVisibleItemIndex == 0 && lazyListState.firstVisibleItemScrollOffset == 0
    /**
     * An empty visible list yields null, which never equals a count minus one, so this is false
     * while nothing is laid out.
     */
    override val isScrollStateOnBottom: Boolean =
        lazyListState.layoutInfo.visibleItemsInfo
            .lastOrNull()?.index == lazyListState.layoutInfo.totalItemsCount - 1

    override val isFirstItemVisible: Boolean =
        lazyListState.layoutInfo.visibleItemsInfo
            .firstOrNull()?.index == 0 || isScrollStateOnTop


    override val isLastItemVisible: Boolean =
        lazyListState.layoutInfo.visibleItemsInfo
            .lastOrNull()?.index == lazyListState.layoutInfo.totalItemsCount - 1 || isScrollStateOnBottom


    override val isEmpty: Boolean =
        lazyListState.layoutInfo.totalItemsCount == 0

    @Composable
    override fun getScrollDirection(): ScrollDirection? {
        // These holders are remembered without a key, so they outlive changes of lazyListState and
        // carry the last observed position between recompositions.
        val prevFirstVisibleItemIndex = remember { mutableIntStateOf(lazyListState.firstVisibleItemIndex) }
        val prevFirstVisibleItemScrollOffset =
            remember { mutableIntStateOf(lazyListState.firstVisibleItemScrollOffset) }

        return remember(lazyListState) {
            derivedStateOf {
                // The index is compared first, and the pixel offset only when the index is
                // unchanged. For example, moving from index 3 to index 5 gives (false, true),
                // meaning movement toward the end.
                val scrollDirections = when {
                    prevFirstVisibleItemIndex.intValue != lazyListState.firstVisibleItemIndex ->
                        Pair(
                            prevFirstVisibleItemIndex.intValue > lazyListState.firstVisibleItemIndex,
                            prevFirstVisibleItemIndex.intValue < lazyListState.firstVisibleItemIndex
                        )

                    else ->
                        Pair(
                            prevFirstVisibleItemScrollOffset.intValue > lazyListState.firstVisibleItemScrollOffset,
                            prevFirstVisibleItemScrollOffset.intValue < lazyListState.firstVisibleItemScrollOffset
                        )
                }.also {
                    // Storing the current position makes the next evaluation compare against this
                    // one rather than the first recorded position.
                    prevFirstVisibleItemIndex.intValue = lazyListState.firstVisibleItemIndex
                    prevFirstVisibleItemScrollOffset.intValue = lazyListState.firstVisibleItemScrollOffset
                }

                // The item counts as visible when it is item 0 and less than its own height lies
                // before the viewport start. For example, start 0, y -40, height 100 gives 40 <=
                // 100, which is true.
                val isFirstItemVisible by lazy {
                    val layoutInfo = lazyListState.layoutInfo
                    val firstVisibleItem = layoutInfo.visibleItemsInfo.firstOrNull()
                    (firstVisibleItem?.index == 0) &&
                            (firstVisibleItem != null && layoutInfo.viewportStartOffset - firstVisibleItem.offset.y <= firstVisibleItem.size.height)
                }
                val isLastItemVisible by lazy {
                    val layoutInfo = lazyListState.layoutInfo
                    val lastVisibleItemIndex = layoutInfo.visibleItemsInfo.lastOrNull()

                    lastVisibleItemIndex?.let { lastItemInfo ->
                        val lastItemIndex = lastItemInfo.index
                        lastItemIndex == layoutInfo.totalItemsCount - 1
                    } ?: false
                }

                // For example, viewport end 1000, item y 800, height 150 gives 200 >= 150, so the
                // last item is fully shown.
                val isLastItemFullyVisible by lazy {
                    val layoutInfo = lazyListState.layoutInfo
                    lastItemIsFullyVisible@ run {
                        val lastItem = layoutInfo.visibleItemsInfo.lastOrNull() ?: return@run false

                        layoutInfo.viewportEndOffset - lastItem.offset.y >= lastItem.size.height
                    }
                }
                // Movement toward the start is ignored while the last item is fully visible.
                val scrollUp = scrollDirections.first && !isLastItemFullyVisible
                // Movement toward the end is ignored when the first and last items are both
                // visible. Because of &&, the lazy checks run only when a direction flag is set.
                val scrollDown = scrollDirections.second && !(isFirstItemVisible && isLastItemVisible)
                // When neither case applies, null is returned.
                when {
                    scrollUp ->
                        when (lazyListState.layoutInfo.orientation) {
                            Orientation.Vertical -> VerticalScrollDirection.UP
                            Orientation.Horizontal -> HorizontalScrollDirection.LEFT
                        }

                    scrollDown ->
                        when (lazyListState.layoutInfo.orientation) {
                            Orientation.Vertical -> VerticalScrollDirection.DOWN
                            Orientation.Horizontal -> HorizontalScrollDirection.RIGHT
                        }

                    else -> null
                }
            }
        }.value
    }
}
