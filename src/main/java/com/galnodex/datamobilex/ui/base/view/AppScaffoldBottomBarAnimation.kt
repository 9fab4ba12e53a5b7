package com.galnodex.datamobilex.ui.base.view

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.galnodex.datamobilex.common.extensions.description
import com.galnodex.datamobilex.ui.base.VerticalScrollDirection

/**
 * Composable bottom bar that expands and shrinks depending on the scroll
 * direction and position of the toolbar's scroll state.
 *
 * @property toolbarState Toolbar state providing the observed scroll state.
 * @property bottomBar Content of the bottom bar.
 */
@Suppress("KotlinConstructor")
internal class AppScaffoldBottomBarAnimation(
    private val toolbarState: AppToolbarState,
    private val bottomBar: @Composable () -> Unit,
) {
    /**
     * Invokes the composable function to display the animated bottom bar.
     */
    @Composable
    operator fun invoke() {
        // Enter and exit share this duration, so the bar expands and shrinks over the same 300 ms.
        val animationDuration = remember { 300 }
        var bottomBarVisible by remember { mutableStateOf(true) }
        // Starts as shown when there is no scroll state or when either end of the list is visible.
        var wasBottomBarVisible by remember {
            mutableStateOf(
                (toolbarState.scrollState?.description?.isFirstItemVisible ?: true) ||
                    (toolbarState.scrollState?.description?.isLastItemVisible ?: true)
            )
        }
        val scrollDirection = toolbarState.scrollState?.description?.getScrollDirection()
        bottomBarVisible = when (scrollDirection) {
            VerticalScrollDirection.UP -> true
            // Scrolling down hides the bar unless the first item is still on screen. Without a
            // scroll state it stays shown.
            VerticalScrollDirection.DOWN -> toolbarState.scrollState?.description?.isFirstItemVisible ?: true
            // No scroll direction: keep the previous visibility or show the bar when the whole list fits
            else -> wasBottomBarVisible ||
                ((toolbarState.scrollState?.description?.isFirstItemVisible ?: true) &&
                    (toolbarState.scrollState?.description?.isLastItemVisible ?: true))
        }
        // Stored so a later recomposition with no scroll direction keeps this result.
        wasBottomBarVisible = bottomBarVisible
        // Keyed on the scroll state instance: runs on first composition and again whenever a
        // different instance is observed.
        LaunchedEffect(toolbarState.scrollState) {
            // Show the bottom bar again when another scroll state is observed
            bottomBarVisible = true
            wasBottomBarVisible = true
        }
        AnimatedVisibility(
            visible = bottomBarVisible,
            enter = expandVertically(animationSpec = tween(durationMillis = animationDuration)),
            exit = shrinkVertically(animationSpec = tween(durationMillis = animationDuration)),
        ) {
            bottomBar()
        }
    }
}
