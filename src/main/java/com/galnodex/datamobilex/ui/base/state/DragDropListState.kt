package com.galnodex.datamobilex.ui.base.state

import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset

/**
 * State of a LazyColumn whose items are reordered by dragging (a long press starts the drag, see
 * dragDropList). While the dragged item passes over another one, [onMove] is called with both
 * list indexes so the list can move the item; when the drag ends, [onSettle] gets the index the
 * drag started from and the one it ended at, and [onSettleEffects] runs (sound, vibration).
 * Items at [unDraggedIndexes] can neither be dragged nor be passed over.
 */
class DragDropListState(
    val lazyListState: LazyListState,
    private val onMove: (Int, Int) -> Unit,
    private val onSettle: (Int, Int) -> Unit,
    private val onSettleEffects: () -> Unit,
    private val unDraggedIndexes: List<Int>,
) {
    /** Distance dragged since the drag started, in px. */
    var draggedDistance by mutableStateOf(0f)
        private set

    /** Index of the item being dragged, or null while nothing is dragged. */
    var currentIndexOfDraggedItem by mutableStateOf<Int?>(null)
        private set

    private var initiallyDraggedElement by mutableStateOf<LazyListItemInfo?>(null)
    private var initialIndex: Int? = null

    private val currentElement: LazyListItemInfo?
        get() = currentIndexOfDraggedItem?.let { index ->
            lazyListState.layoutInfo.visibleItemsInfo.firstOrNull { it.index == index }
        }

    /** Offset of the dragged item from its place in the list, in px. */
    val elementDisplacement: Float?
        get() = currentElement?.let { item ->
            (initiallyDraggedElement?.offset ?: 0) + draggedDistance - item.offset
        }

    fun onDragStart(offset: Offset) {
        lazyListState.layoutInfo.visibleItemsInfo
            .firstOrNull { item -> offset.y.toInt() in item.offset..(item.offset + item.size) }
            ?.takeIf { it.index !in unDraggedIndexes }
            ?.also {
                initiallyDraggedElement = it
                currentIndexOfDraggedItem = it.index
                initialIndex = it.index
            }
    }

    fun onDragInterrupted() {
        val from = initialIndex
        val to = currentIndexOfDraggedItem
        if (from != null && to != null) {
            onSettle(from, to)
            onSettleEffects()
        }
        draggedDistance = 0f
        currentIndexOfDraggedItem = null
        initiallyDraggedElement = null
        initialIndex = null
    }

    fun onDrag(offset: Offset) {
        val start = initiallyDraggedElement ?: return
        draggedDistance += offset.y
        val startOffset = start.offset + draggedDistance
        val endOffset = start.offset + start.size + draggedDistance
        val current = currentElement ?: return
        val middle = (startOffset + endOffset) / 2f
        lazyListState.layoutInfo.visibleItemsInfo
            .firstOrNull { item ->
                item.index != current.index &&
                    item.index !in unDraggedIndexes &&
                    middle.toInt() in item.offset..(item.offset + item.size)
            }
            ?.also { target ->
                onMove(current.index, target.index)
                currentIndexOfDraggedItem = target.index
            }
    }

    /**
     * How far the list should scroll while the dragged item is held beyond its top or bottom
     * edge; 0 when it is inside.
     */
    fun checkForOverScroll(): Float {
        val start = initiallyDraggedElement ?: return 0f
        val startOffset = start.offset + draggedDistance
        val endOffset = start.offset + start.size + draggedDistance
        val viewportStart = lazyListState.layoutInfo.viewportStartOffset
        val viewportEnd = lazyListState.layoutInfo.viewportEndOffset
        return when {
            draggedDistance > 0 -> (endOffset - viewportEnd).takeIf { it > 0 }
            draggedDistance < 0 -> (startOffset - viewportStart).takeIf { it < 0 }
            else -> null
        } ?: 0f
    }
}

@Composable
fun rememberDragDropListState(
    lazyListState: LazyListState = rememberLazyListState(),
    onMove: (Int, Int) -> Unit,
    onSettle: (Int, Int) -> Unit = { _, _ -> },
    onSettleEffects: () -> Unit = {},
    unDraggedIndexes: List<Int> = emptyList(),
): DragDropListState = remember(lazyListState) {
    DragDropListState(
        lazyListState = lazyListState,
        onMove = onMove,
        onSettle = onSettle,
        onSettleEffects = onSettleEffects,
        unDraggedIndexes = unDraggedIndexes
    )
}
