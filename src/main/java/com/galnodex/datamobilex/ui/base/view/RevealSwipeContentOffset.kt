/*
 * Turns the shared animated offset into a horizontal IntOffset for positioning content.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.State
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt

internal class RevealSwipeContentOffset(
    private val animationOffsetState: State<Animatable<Float, AnimationVector1D>>
) : (Density) -> IntOffset {
    override fun invoke(density: Density): IntOffset {
        // x rounds to the nearest whole pixel, so -120.6 gives -121, and y stays 0 so the content
        // only slides sideways.
        return IntOffset(
            x = animationOffsetState.value.value.roundToInt(),
            y = 0
        )
    }
}
