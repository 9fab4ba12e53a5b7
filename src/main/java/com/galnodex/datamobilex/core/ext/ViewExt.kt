/*
 * Extension helpers for Compose screens backed by Paging. The CombinedLoadStates readers reduce
 * the combined and source load states to one error or one loading flag, and tryRefresh and
 * isNullOrNotLoading build on those readers for LazyPagingItems. The list and grid scroll helpers
 * bring an index into view only when it lies outside the visible window. The remaining helpers
 * cover item edge geometry, reordering a mutable list, a drawn colored shadow, a selection border
 * and a pressed flag read from an InteractionSource.
 */
package com.galnodex.datamobilex.core.ext

import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.cornerCardItem
import com.galnodex.datamobilex.theme.cornerItem
import com.galnodex.datamobilex.theme.reliefPrimary

/**
 * Returns the first Error in this order: source append, source prepend, combined append, combined
 * prepend, combined refresh. Source refresh is never checked, and the result is null when no state
 * has failed.
 */
val CombinedLoadStates.error: LoadState.Error?
    get() = (source.append as? LoadState.Error)
        ?: (source.prepend as? LoadState.Error)
        ?: (append as? LoadState.Error)
        ?: (prepend as? LoadState.Error)
        ?: (refresh as? LoadState.Error)

/**
 * True while any of the six combined or source states equals LoadState.Loading.
 */
fun CombinedLoadStates.isLoading(): Boolean {
    return arrayOf(
        append, prepend, refresh,
        source.append, source.prepend, source.refresh
    ).contains(LoadState.Loading)
}

/**
 * Leaves out both refresh states, so this is true only while a page loads at either end.
 */
fun CombinedLoadStates.isPrefetchLoading(): Boolean {
    return arrayOf(
        append, prepend,
        source.append, source.prepend
    ).contains(LoadState.Loading)
}

fun CombinedLoadStates.isRefreshLoading(): Boolean {
    return arrayOf(
        refresh, source.refresh
    ).contains(LoadState.Loading)
}

fun LazyPagingItems<*>.tryRefresh() {
    // When an error is present, retry re-runs the failed load. Otherwise refresh reloads the data
    // from the start.
    if (loadState.error?.error != null) retry()
    else refresh()
}

/**
 * A null receiver counts as not loading.
 */
fun <T : Any> LazyPagingItems<T>?.isNullOrNotLoading() =
    this == null || !loadState.isLoading()

suspend fun LazyListState.scrollToItemIfNotVisible(
    position: Int,
    columnCount: Int = 1,
    isWithAnimation: Boolean = true
) {
    val firstVisibleItemIndex = firstVisibleItemIndex
    // This is one past the last visible index. For example, first visible 10 with 5 visible items
    // gives 15.
    val lastVisibleItemIndex = firstVisibleItemIndex + layoutInfo.visibleItemsInfo.size
    if (layoutInfo.totalItemsCount > 0) when {
        // Scrolls up when the position falls before the end of the first visible row.
        position < firstVisibleItemIndex + columnCount -> {
            // Rounds down to the start of the row, so position 7 with columnCount 3 scrolls to 6.
            val newPosition = position - position % columnCount
            if (isWithAnimation) animateScrollToItem(index = newPosition)
            else scrollToItem(index = newPosition)
        }
        // With first 10, 5 visible and columnCount 1, the bound is 13, so position 14 scrolls even
        // though it sits in the last visible slot.
        position > lastVisibleItemIndex - columnCount - 1 -> {
            // An offset of minus the viewport height plus the first visible item's size places the
            // target near the bottom. For example, a viewport of 1000 and an item size of 100 give
            // -900.
            if (isWithAnimation) animateScrollToItem(
                index = position,
                scrollOffset = -layoutInfo.viewportSize.height + layoutInfo.visibleItemsInfo[0].size
            )
            else scrollToItem(
                index = position,
                scrollOffset = -layoutInfo.viewportSize.height + layoutInfo.visibleItemsInfo[0].size
            )
        }
    }
}

suspend fun LazyGridState.scrollToItemIfNotVisible(
    position: Int,
    columnCount: Int = 1,
    isWithAnimation: Boolean = true
) {
    val firstVisibleItemIndex = firstVisibleItemIndex
    val lastVisibleItemIndex = firstVisibleItemIndex + layoutInfo.visibleItemsInfo.size
    // Same rules as the list version, with the item height taken from size.height of the grid
    // cell.
    if (layoutInfo.totalItemsCount > 0) when {
        position < firstVisibleItemIndex + columnCount -> {
            val newPosition = position - position % columnCount
            if (isWithAnimation) animateScrollToItem(index = newPosition)
            else scrollToItem(index = newPosition)
        }
        position > lastVisibleItemIndex - columnCount - 1 -> {
            if (isWithAnimation) animateScrollToItem(
                index = position,
                scrollOffset = -layoutInfo.viewportSize.height + layoutInfo.visibleItemsInfo[0].size.height
            )
            else scrollToItem(
                index = position,
                scrollOffset = -layoutInfo.viewportSize.height + layoutInfo.visibleItemsInfo[0].size.height
            )
        }
    }
}

fun LazyListState.getVisibleItemInfoFor(absoluteIndex: Int): LazyListItemInfo? {
    // Maps an absolute index to a slot in the visible list. first() throws when nothing is
    // visible, and getOrNull returns null for indexes outside the window.
    return layoutInfo.visibleItemsInfo.getOrNull(absoluteIndex - layoutInfo.visibleItemsInfo.first().index)
}

/**
 * The main-axis coordinate where the item ends.
 */
val LazyListItemInfo.offsetEnd: Int
    get() = this.offset + this.size

fun <E> MutableList<E>.move(from: Int, to: Int) {
    if (from == to) return
    // The item is removed first, so `to` indexes the shortened list. For example, [a,b,c,d] with
    // move(0,2) gives [b,c,a,d].
    val fromItem = removeAt(from)
    add(to, fromItem)
}

fun Modifier.coloredShadow(
    color: Color,
    alpha: Float = 0.2f,
    borderRadius: Dp = AppSize.cornerItem,
    shadowRadius: Dp = 4.dp,
    offsetY: Dp = 0.dp,
    offsetX: Dp = 0.dp
): Modifier = composed {
    val shadowColor = color.copy(alpha = alpha).toArgb()
    val transparent = color.copy(alpha = 0f).toArgb()
    this.drawBehind {
        this.drawIntoCanvas {
            val paint = Paint()
            val frameworkPaint = paint.asFrameworkPaint()
            // The fill is fully transparent, so only the shadow layer shows.
            frameworkPaint.color = transparent
            frameworkPaint.setShadowLayer(
                shadowRadius.toPx(),
                offsetX.toPx(),
                offsetY.toPx(),
                shadowColor
            )

            // The rect covers the whole drawn area, so the shadow follows the element's rounded
            // bounds.
            it.drawRoundRect(
                0f,
                0f,
                this.size.width,
                this.size.height,
                borderRadius.toPx(),
                borderRadius.toPx(),
                paint
            )
        }
    }
}

@Composable
fun Modifier.selected(
    isSelected: Boolean,
    cornerRadius: Dp = AppSize.cornerCardItem,
    color: Color = MaterialTheme.colors.reliefPrimary
): Modifier = composed {
    // When selected, adds a 2dp border at half alpha. Otherwise the modifier is returned
    // unchanged.
    this.then(
        if (isSelected) Modifier
            .border(2.dp, color.copy(alpha = 0.5f), RoundedCornerShape(cornerRadius))
        else Modifier
    )
}

@Composable
fun InteractionSource.collectIsPressedState(): MutableState<Boolean> {
    // True from a press until its release or cancel; focus and hover leave it as it is.
    val iteratedInteraction = remember { mutableStateOf(false) }
    // Keyed on the source, so collection restarts for a new source, while the remembered flag
    // keeps its last value.
    LaunchedEffect(this) {
        interactions.collect {
            when (it) {
                is PressInteraction.Press -> iteratedInteraction.value = true
                is PressInteraction.Release, is PressInteraction.Cancel -> iteratedInteraction.value = false
            }
        }
    }
    // The returned state is writable, but the next press, release or cancel overwrites any outside
    // write.
    return iteratedInteraction
}
