/*
 * Launches a spring animation moving the shared Animatable offset to the state's targetOffset
 * within the given coroutine scope.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class RevealSwipeAnimateLauncher(
    private val coroutineScope: CoroutineScope,
    private val state: RevealSwipeState,
    private val animationOffsetState: State<Animatable<Float, AnimationVector1D>>
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            // targetOffset is read when the coroutine runs, and a new animateTo call cancels any
            // animation still running on this Animatable.
            animationOffsetState.value.animateTo(
                targetValue = state.targetOffset,
                animationSpec = spring(dampingRatio = 0.5f, stiffness = 200f),
            )
        }
    }
}
