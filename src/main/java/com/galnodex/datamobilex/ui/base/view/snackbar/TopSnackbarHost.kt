/*
 * Shows the state's current snackbar at the top, animates it in and out vertically, and clears and
 * dismisses it after its duration.
 */
package com.galnodex.datamobilex.ui.base.view.snackbar

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.with
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import kotlinx.coroutines.delay

@Composable
fun TopSnackbarHost(
    modifier: Modifier = Modifier,
    state: TopSnackbarHostState,
    snackbar: @Composable (TopSnackbarData) -> Unit
) {

    val currentSnackbarData = remember {
        mutableStateOf<TopSnackbarData?>(state.data)
    }

    // Reruns on each change of state.data, cancelling any pending wait; a non-null value stays
    // shown for its duration, e.g. 4000 ms for SHORT.
    LaunchedEffect(state.data) {
        state.data.also {
            currentSnackbarData.value = it
        }?.let {
            delay(it.duration.toMills())
            currentSnackbarData.value = null
            // Local state clears before the caller resumes with DISMISS.
            it.dismiss()
        }
    }

    AnimatedContent(
        targetState = currentSnackbarData.value,
        transitionSpec = {
            expandVertically(tween(200)) with shrinkVertically(tween(200))
        }
    ) { snackbarData ->
        Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
            // Null renders an empty box, the target the shrink animation collapses to.
            if (snackbarData == null) return@Box
            snackbar(snackbarData)
        }
    }
}
