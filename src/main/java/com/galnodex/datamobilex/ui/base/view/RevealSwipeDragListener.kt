package com.galnodex.datamobilex.ui.base.view

import androidx.compose.material.DismissDirection
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.max
import kotlin.math.min

/**
 * Handles each drag step. It moves state.offsetX at once and records targetOffset, the resting
 * position RevealSwipeAnimateLauncher animates to.
 */
internal class RevealSwipeDragListener(
    private val coroutineScope: CoroutineScope,
    private val state: RevealSwipeState,
    private val localDensity: Density,
    private val menuPadding: Dp,
) : (PointerInputChange, Offset) -> Unit {
    override fun invoke(change: PointerInputChange, dragAmount: Offset) {
        // snapTo suspends, so each drag event runs in its own coroutine. offsetX is read when that
        // coroutine runs.
        coroutineScope.launch {
            if (state.isConfirmSwipe) {
                // When in confirm mode, limit the swipe
                val newOffsetX = state.offsetX.value + dragAmount.x
                // A negative offset reveals end items and a positive one reveals start items. Each
                // branch checks both the resulting side and the drag direction.
                val isSwipingLeft = newOffsetX < 0f
                val isSwipingRight = newOffsetX > 0f
                val isDragLeft = dragAmount.x < 0f
                val isDragRight = dragAmount.x > 0f

                val allowEnd = state.directions.contains(DismissDirection.EndToStart)
                val allowStart = state.directions.contains(DismissDirection.StartToEnd)

                // A drag in a direction not in state.directions falls to else, which targets
                // closed without moving the offset. So does a drag that crosses zero to the other
                // side.
                when {
                    // End swipe in confirm mode
                    allowEnd && isDragLeft && isSwipingLeft -> {
                        // Marks the event consumed so outer handlers that check consumption skip
                        // it.
                        change.consume()

                        // Snap open once past a third
                        state.targetOffset =
                            if (newOffsetX <= -state.maxEndOffsetX / 3) {
                                // Snap to maxEndOffsetX plus the menu padding
                                -state.maxEndOffsetX - with(localDensity) { menuPadding.toPx() }
                            } else {
                                0f
                            }

                        // Allow at most 50 px past the maxEndOffsetX for user feedback
                        val maxOffset = state.maxEndOffsetX + 50
                        // With maxEndOffsetX 300, a drag past -100 targets -300 minus the padding,
                        // and the drag itself stops at -350.
                        state.offsetX.snapTo(
                            targetValue = max(
                                newOffsetX,
                                -maxOffset.toFloat()
                            )
                        )
                    }
                    // End swipe in close mode
                    allowEnd && isDragRight && isSwipingLeft -> {
                        change.consume()

                        // Snap to zero once within two thirds of the maximum
                        if (newOffsetX > -state.maxEndOffsetX * (2f / 3)) {
                            // Only the target is reset here. Further out, targetOffset is left as
                            // it was, so an open menu stays open.
                            state.targetOffset = 0f
                        }

                        state.offsetX.snapTo(targetValue = newOffsetX)
                    }
                    // Start swipe in confirm mode
                    allowStart && isDragRight && isSwipingRight -> {
                        change.consume()

                        // Snap open once past a third
                        state.targetOffset =
                            if (newOffsetX >= state.maxStartOffsetX / 3) {
                                // Snap to maxStartOffsetX plus the menu padding
                                state.maxStartOffsetX + with(localDensity) { menuPadding.toPx() }
                            } else {
                                0f
                            }

                        // Allow at most 50 px past the maxStartOffsetX for user feedback
                        val maxOffset = state.maxStartOffsetX + 50
                        // With maxStartOffsetX 300, a drag past 100 targets 300 plus the padding,
                        // and the drag itself stops at 350.
                        state.offsetX.snapTo(
                            targetValue = min(
                                newOffsetX,
                                maxOffset.toFloat()
                            )
                        )
                    }
                    // Start swipe in close mode
                    allowStart && isDragLeft && isSwipingRight -> {
                        change.consume()

                        // Snap to zero once within two thirds of the maximum
                        if (newOffsetX < state.maxStartOffsetX * (2f / 3)) {
                            state.targetOffset = 0f
                        }

                        state.offsetX.snapTo(targetValue = newOffsetX)
                    }
                    else -> state.targetOffset = 0f
                }
            } else {
                // When not in confirm mode, allow dragging to any position
                val newOffsetX = state.offsetX.value + dragAmount.x
                // Outside confirm mode the item rests wherever it is released, with no clamp in
                // either direction.
                state.targetOffset = newOffsetX
                state.offsetX.snapTo(targetValue = newOffsetX)
            }
        }
    }
}
