/*
 * Wraps content in a box that the user can drag vertically. On release, the box settles back in
 * place or moves off by its own full height, up or down. The measured height is stored in state,
 * so the first composition has only the resting anchor. The dismiss anchors and resistance appear
 * in the recomposition after layout. The swipe offset from the state then shifts the inner
 * content.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.offset
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.FractionalThreshold
import androidx.compose.material.ResistanceConfig
import androidx.compose.material.SwipeableState
import androidx.compose.material.swipeable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt

/**
 * Resistance factor for an edge whose dismiss direction is enabled; the other edge keeps
 * emptyFactor.
 */
private const val defaultFactor = 1f
private const val emptyFactor = 0f

/**
 * Remembers a vertical dismiss state
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun rememberVerticalDismissState(
    value: VerticalDismissValue = VerticalDismissValue.USUAL,
    confirmStateChange: (VerticalDismissValue) -> Boolean = { true }
) = remember {
    // remember has no keys, so later changes to either argument are ignored for the life of this
    // composition.
    VerticalDismissState(value, confirmStateChange)
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun VerticalSwipeToDismiss(
    modifier: Modifier,
    state: VerticalDismissState,
    directions: Set<VerticalDismissDirection> = setOf(
        VerticalDismissDirection.TOP_TO_BOTTOM,
        VerticalDismissDirection.BOTTOM_TO_TOP
    ),
    content: @Composable () -> Unit
) {

    BoxWithConstraints(modifier) {
        // Held in state so that onSizeChanged triggers a recomposition that rebuilds the anchors
        // with the real height.
        val height = remember { mutableStateOf(0f) }
        // Rebuilt on every composition. For a height of 300 with both directions, the anchors
        // become 0 to USUAL, 300 to DISMISSED_TO_BOTTOM and -300 to DISMISSED_TO_TOP.
        val anchors = mutableMapOf(0f to VerticalDismissValue.USUAL)
        var startFactor = emptyFactor
        var endFactor = emptyFactor
        // Dismiss anchors are only added once the layout height is known
        if (height.value != 0f) {
            if (directions.contains(VerticalDismissDirection.TOP_TO_BOTTOM)) {
                anchors[height.value] = VerticalDismissValue.DISMISSED_TO_BOTTOM
                endFactor = defaultFactor
            }
            if (directions.contains(VerticalDismissDirection.BOTTOM_TO_TOP)) {
                anchors[-height.value] = VerticalDismissValue.DISMISSED_TO_TOP
                startFactor = defaultFactor
            }
        }
        // With a 0.5 fractional threshold, a slow release more than 150 px from rest in a 300 px
        // box settles on the dismiss anchor.
        Box(modifier = Modifier
            .onSizeChanged { layoutSize ->
                height.value = layoutSize.height.toFloat()
            }
            .swipeable(
                state = state,
                orientation = Orientation.Vertical,
                anchors = anchors,
                thresholds = { _, _ -> FractionalThreshold(0.5f) },
                resistance = ResistanceConfig(
                    basis = height.value,
                    factorAtMin = startFactor,
                    factorAtMax = endFactor
                )
            )
        ) {
            // The offset block reads state.offset during placement, so dragging moves the content
            // without recomposing it.
            Box(modifier = Modifier.offset {
                // A NaN offset is placed at 0.
                IntOffset(
                    x = 0,
                    y = if (!state.offset.value.isNaN()) state.offset.value.roundToInt() else 0
                )
            }
            ) {
                content()
            }
        }
    }
}

/**
 * Where a [VerticalSwipeToDismiss] rests: in place, or swiped away down or up.
 */
enum class VerticalDismissValue {
    USUAL,
    /**
     * Rests at an offset of plus the height.
     */
    DISMISSED_TO_BOTTOM,
    /**
     * Rests at an offset of minus the height.
     */
    DISMISSED_TO_TOP,
}

/**
 * Directions in which a [VerticalSwipeToDismiss] may be swiped away.
 */
enum class VerticalDismissDirection {
    TOP_TO_BOTTOM,
    BOTTOM_TO_TOP,
}

/**
 * Swipe state of a [VerticalSwipeToDismiss]; [confirmStateChange] may veto a new value.
 */
@OptIn(ExperimentalMaterialApi::class)
class VerticalDismissState(
    initialValue: VerticalDismissValue,
    confirmStateChange: (VerticalDismissValue) -> Boolean = { true },
) : SwipeableState<VerticalDismissValue>(initialValue, confirmStateChange = confirmStateChange)
