/*
 * Adapts a LazyListState to the ScrollDescription contract: the boundary and emptiness flags come
 * from the list's index, offset and layout info, and getScrollDirection turns position changes
 * between compositions into up/down or left/right. The flags are plain vals, so they hold the
 * state seen when the object is built. Only getScrollDirection keeps following the list, through a
 * remembered previous position and a derived state.
 */
package com.galnodex.datamobilex.ui.base

import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember

/**
 * Реализация скроллинга на базе списков [LazyColumn] или [LazyRow].
 * Использует состояние [LazyListState] для отслеживания позиции скроллинга в [LazyColumn] или [LazyRow].
 */
class LazyScrollDescription(val lazyListState: LazyListState) :
    ScrollDescription {

    override val type = ScrollType.LAZY
    override val isScrollInProgress = lazyListState.isScrollInProgress
    /**
     * True only when item 0 is first and not scrolled at all; any offset into item 0 gives false.
     */
    override val isScrollStateOnTop =
        lazyListState.firstVisibleItemScrollOffset == 0 && lazyListState.firstVisibleItemIndex == 0
    /**
     * On an empty list the last visible index is null and the count minus one is -1, so this is
     * false.
     */
    override val isScrollStateOnBottom =
        lazyListState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ==
            lazyListState.layoutInfo.totalItemsCount - 1
    override val isFirstItemVisible =
        lazyListState.layoutInfo.visibleItemsInfo.firstOrNull()?.index == 0 || isScrollStateOnTop
    override val isLastItemVisible =
        lazyListState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ==
            lazyListState.layoutInfo.totalItemsCount - 1 || isScrollStateOnBottom
    override val isEmpty = lazyListState.layoutInfo.totalItemsCount == 0

    @Composable
    override fun getScrollDirection(): ScrollDirection? {
        // Kept across recompositions and not keyed by lazyListState, so it holds the position from
        // the last derived calculation.
        val previousIndex = remember { mutableIntStateOf(lazyListState.firstVisibleItemIndex) }
        val previousScrollOffset =
            remember { mutableIntStateOf(lazyListState.firstVisibleItemScrollOffset) }

        return remember(lazyListState) {
            derivedStateOf {
                // The index decides first, and offsets are compared only within the same item; for
                // example, index 2 with offset 40 then 10 gives scrollUp.
                val (scrollUp, scrollDown) = if (previousIndex.intValue != lazyListState.firstVisibleItemIndex) {
                    (previousIndex.intValue > lazyListState.firstVisibleItemIndex) to (previousIndex.intValue < lazyListState.firstVisibleItemIndex)
                } else {
                    (previousScrollOffset.intValue > lazyListState.firstVisibleItemScrollOffset) to (previousScrollOffset.intValue < lazyListState.firstVisibleItemScrollOffset)
                }

                // Storing the current position makes each recalculation compare against the
                // previous read, not the starting one.
                previousIndex.intValue = lazyListState.firstVisibleItemIndex
                previousScrollOffset.intValue = lazyListState.firstVisibleItemScrollOffset

                // Lazy so that layout info is read only when the && checks below need it.
                val isFirstItemVisible = lazy {
                    val firstVisibleItem = lazyListState.layoutInfo.visibleItemsInfo.firstOrNull()
                    val topItemIsVisibleForReverseLayoutList = lazyListState.layoutInfo.run {
                        visibleItemsInfo.firstOrNull()?.let {
                            viewportStartOffset - it.offset <= it.size
                        } == true
                    }

                    firstVisibleItem?.index == 0
                            || (firstVisibleItem?.index == 1 && topItemIsVisibleForReverseLayoutList)
                }
                val isLastItemVisible = lazy {
                    lazyListState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ==
                            lazyListState.layoutInfo.totalItemsCount - 1
                }
                // For example, viewport end 1000, item offset 800 and size 150 give 200 >= 150, so
                // the item is fully visible.
                val isLastItemFullyVisible = lazy {
                    lazyListState.layoutInfo.visibleItemsInfo.lastOrNull()?.let {
                        lazyListState.layoutInfo.run {
                            viewportEndOffset - it.offset >= it.size
                        }
                    } == true
                }

                // Upward moves are dropped while the last item is fully shown, and downward ones
                // while both ends are visible.
                val scrollUpByComponentSize = scrollUp && !isLastItemFullyVisible.value
                val scrollDownByComponentSize =
                    scrollDown && !(isFirstItemVisible.value && isLastItemVisible.value)

                // Orientation maps the same flags to up/down or left/right; no movement yields
                // null.
                when {
                    scrollUpByComponentSize -> when (lazyListState.layoutInfo.orientation) {
                        Orientation.Vertical -> VerticalScrollDirection.UP
                        Orientation.Horizontal -> HorizontalScrollDirection.LEFT
                    }

                    scrollDownByComponentSize -> when (lazyListState.layoutInfo.orientation) {
                        Orientation.Vertical -> VerticalScrollDirection.DOWN
                        Orientation.Horizontal -> HorizontalScrollDirection.RIGHT
                    }

                    else -> null
                }
            }
        }.value
    }
}
