package com.galnodex.datamobilex.core.ext

import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.input.pointer.pointerInput
import com.galnodex.datamobilex.ui.base.state.DragDropListState
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Lets the items of the LazyColumn driven by [state] be reordered: a long press picks an item up,
 * dragging moves it and scrolls the list at its edges, and lifting the finger settles it.
 */
fun Modifier.dragDropList(state: DragDropListState): Modifier = composed {
    val scope = rememberCoroutineScope()
    var overscrollJob: Job? = null
    pointerInput(state) {
        detectDragGesturesAfterLongPress(
            onDragStart = { offset -> state.onDragStart(offset) },
            onDragEnd = {
                overscrollJob?.cancel()
                state.onDragInterrupted()
            },
            onDragCancel = {
                overscrollJob?.cancel()
                state.onDragInterrupted()
            },
            onDrag = { change, dragAmount ->
                change.consume()
                state.onDrag(dragAmount)
                if (overscrollJob?.isActive == true) return@detectDragGesturesAfterLongPress
                val overScroll = state.checkForOverScroll()
                if (overScroll != 0f) {
                    overscrollJob = scope.launch { state.lazyListState.scrollBy(overScroll) }
                }
            }
        )
    }
}
