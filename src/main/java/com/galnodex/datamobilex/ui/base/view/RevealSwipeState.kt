package com.galnodex.datamobilex.ui.base.view

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.material.DismissDirection
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color

/**
 * State of one [RevealSwipe]: the current horizontal offset of its content and the widths of the
 * hidden menus it can reveal. A negative offset reveals the end menu, a positive one the start
 * menu; only the [directions] given can be swiped, and nothing moves while not [isEnabled].
 */
class RevealSwipeState(
    val directions: Set<DismissDirection>,
    var isEnabled: Boolean = true,
    var isConfirmSwipe: Boolean = true,
) {
    val offsetX: Animatable<Float, AnimationVector1D> = Animatable(0f)

    /** Offset the content comes to rest at after a drag. */
    var targetOffset: Float = 0f

    /** Widths of the hidden start and end menus, in px. */
    var maxStartOffsetX: Int = 0
    var maxEndOffsetX: Int = 0

    private val isEndAllowed get() = directions.contains(DismissDirection.EndToStart)
    private val isStartAllowed get() = directions.contains(DismissDirection.StartToEnd)

    fun updateStartWidth(width: Float) {
        maxStartOffsetX = width.toInt()
    }

    fun updateEndWidth(width: Float) {
        maxEndOffsetX = width.toInt()
    }

    /**
     * Moves the content to [value] at once, kept within the menus that may be revealed.
     */
    suspend fun snapTo(value: Float) {
        if (!isEnabled) return
        // The menus are composed, and so measured, only once the content is shifted: a menu not
        // measured yet (width 0 at rest) doesn't hold back the first step.
        val atRest = offsetX.value == 0f
        val min = if (isEndAllowed) (if (atRest && maxEndOffsetX == 0) minOf(value, 0f) else -maxEndOffsetX.toFloat()) else 0f
        val max = if (isStartAllowed) (if (atRest && maxStartOffsetX == 0) maxOf(value, 0f) else maxStartOffsetX.toFloat()) else 0f
        offsetX.snapTo(value.coerceIn(min, max))
    }

    /**
     * After a drag: a menu dragged open by a third of its width opens fully (plus
     * [menuPadding] px), else the content returns to its place.
     */
    suspend fun settle(menuPadding: Float) {
        val offset = offsetX.value
        targetOffset = when {
            isEndAllowed && maxEndOffsetX > 0 && offset <= -maxEndOffsetX / 3f ->
                -maxEndOffsetX - menuPadding
            isStartAllowed && maxStartOffsetX > 0 && offset >= maxStartOffsetX / 3f ->
                maxStartOffsetX + menuPadding
            else -> 0f
        }
        offsetX.animateTo(targetOffset)
    }

    /** Closes the revealed menu at once. */
    suspend fun reset() {
        targetOffset = 0f
        offsetX.snapTo(0f)
    }

    /** Closes the revealed menu with an animation. */
    suspend fun animatedClose() {
        targetOffset = 0f
        offsetX.animateTo(0f)
    }
}

@Composable
fun rememberRevealSwipeState(
    directions: Set<DismissDirection> = setOf(DismissDirection.StartToEnd, DismissDirection.EndToStart),
    isEnabled: Boolean = true,
): RevealSwipeState = remember(directions, isEnabled) {
    RevealSwipeState(directions = directions, isEnabled = isEnabled)
}

/**
 * One item of a hidden menu of [RevealSwipe]: its [icon], and colours that replace the defaults
 * of its place when given.
 */
data class RevealSwipeItem(
    val icon: Int,
    val color: Color? = null,
    val iconTint: Color? = null,
    val title: String = "",
    val onClick: () -> Unit,
)

/**
 * Background and icon colour of one hidden menu item.
 */
data class RevealSwipeItemColor(
    val background: Color,
    val onBackground: Color,
)
