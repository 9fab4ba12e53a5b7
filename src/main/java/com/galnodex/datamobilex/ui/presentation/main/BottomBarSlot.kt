/*
 * Shows the main screen's bottom navigation area as a column with an optional top-content block
 * above the main bottom bar, and the whole column animates in and out on one visibility flag. The
 * class stores only state holders and reads their current values when invoked, so whatever writes
 * to those states controls what is drawn.
 */
package com.galnodex.datamobilex.ui.presentation.main

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavDestination

/** Слот для отображения нижней панели навигации на главном экране */
class BottomBarSlot(
    private val bottomBarVisibilityState: MutableState<Boolean>,
    private val mainBottomBarState: MainBottomBarState,
    private val currentDestination: MutableState<NavDestination?>,
    private val hasDashboard: MutableState<Boolean>,
    private val mainScreenState: MainScreenState,
) {
    /**
     * Declared as the invoke operator so an instance is called like a composable function. Reading
     * each state's value here makes the composition redraw when that state changes.
     */
    @Composable
    operator fun invoke() {
        AnimatedVisibility(visible = bottomBarVisibilityState.value) {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Read once into a local so the visibility check, the content call and the
                // hasTopContent flag all see the same value in one composition.
                val topContent = mainBottomBarState.topContent
                AnimatedVisibility(
                    visible = topContent != null,
                ) {
                    // The safe call matters because AnimatedVisibility keeps drawing this lambda
                    // during its exit animation, when topContent is already null. In that case
                    // nothing is drawn instead of crashing.
                    topContent?.invoke()
                }
                // hasTopContent follows the same null check as the block above, so the bar knows
                // whether content is stacked over it.
                MainBottomBar(
                    modifier = Modifier,
                    currentDestination = currentDestination.value,
                    hasDashboard = hasDashboard.value,
                    hasDocs = mainScreenState.isShowDocs,
                    hasTopContent = topContent != null,
                )
            }
        }
    }
}
