package com.galnodex.datamobilex.ui.base.view

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.SwipeRefreshState
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.elevation
import com.galnodex.datamobilex.theme.shadowAmbientColor
import com.galnodex.datamobilex.theme.shadowSpotColor
import kotlin.math.roundToInt

/**
 * This composable is a wrapper for [SwipeRefresh] composable. It adds a custom indicator to the swipe refresh layout.
 *
 * @param modifier Modifier for the swipe refresh layout.
 * @param state State of the swipe refresh layout.
 * @param onRefresh Callback for refresh action.
 * @param swipeEnabled Enables or disables the swipe to refresh.
 * @param content Content of the swipe refresh layout.
 *
 * @see SwipeRefresh
 * @see AppSwipeRefreshIndicator
 */
@Composable
fun AppSwipeRefresh(
    modifier: Modifier = Modifier,
    state: SwipeRefreshState,
    onRefresh: () -> Unit,
    swipeEnabled: Boolean = true,
    content: @Composable () -> Unit
) = SwipeRefresh(
    state = state,
    onRefresh = onRefresh,
    modifier = modifier,
    swipeEnabled = swipeEnabled,
    indicator = { _, refreshTrigger ->
        AppSwipeRefreshIndicator(state = state, refreshTriggerDistance = refreshTrigger)
    },
    content = content
)

/**
 * This composable draw indicator for [AppSwipeRefresh] composable.
 *
 * @param modifier Modifier for the swipe refresh indicator.
 * @param state State of the swipe refresh layout.
 * @param refreshTriggerDistance The distance to trigger refresh action.
 */
@Composable
fun AppSwipeRefreshIndicator(
    modifier: Modifier = Modifier,
    state: SwipeRefreshState,
    refreshTriggerDistance: Dp
) {
    // The elevation is added to the measured height so that the shadow is also pushed above the
    // top edge. For example, a 48 px box with elevation 4 gives height 52, so at indicatorOffset 0
    // the box sits at y = -52.
    val elevation = AppSize.elevation
    // Written during measurement and read in the offset lambda, which runs at placement, so the
    // offset uses the height just measured. It starts at 0, so before the first measure the offset
    // equals indicatorOffset alone.
    val height = remember { mutableStateOf(0) }
    // Determine if the indicator is down
    val refreshTriggerPx = with(LocalDensity.current) { refreshTriggerDistance.toPx() }
    val isIndicatorDown = derivedStateOf {
        // True once indicatorOffset reaches the trigger value. With a trigger of 80, an offset of
        // 80 gives 0 <= 0 (true), while 79.5 gives false.
        refreshTriggerPx - state.indicatorOffset <= 0f
    }
    /**
     * Draw indicator
     */
    Box(
        modifier = Modifier
            .layout { measurable, constraints ->
                val placeable = measurable.measure(constraints)
                // Height is saved to be used in offset
                height.value = placeable.height + elevation.roundToPx()
                // Reports the child's own size, so the elevation padding only affects the offset
                // and not the space the layout takes.
                layout(placeable.width, placeable.height) {
                    placeable.placeRelative(0, 0)
                }
            }
            // Translate coordinates by the offset recived from SwipeRefresh state changes
            .offset { IntOffset(0, state.indicatorOffset.roundToInt() - height.value) },
        contentAlignment = Alignment.TopStart
    ) {
        // isIndicatorDown.value is read here, so the content recomposes when the offset crosses
        // the trigger.
        AppSwipeRefreshIndicatorContent(
            modifier = modifier,
            elevation = elevation,
            isIndicatorDown = isIndicatorDown.value,
            isRefreshing = state.isRefreshing
        )
    }
}

/**
 * Draw content for [AppSwipeRefreshIndicator].
 *
 * @param modifier Modifier for the indicator surface.
 * @param elevation Elevation of the indicator.
 * @param isIndicatorDown Determines if the indicator is down.
 * @param isRefreshing Determines if refresh action is in progress.
 */
@Composable
fun AppSwipeRefreshIndicatorContent(
    modifier: Modifier = Modifier,
    elevation: Dp,
    isIndicatorDown: Boolean,
    isRefreshing: Boolean
) {
    // The value 50 is a percentage, so both ends are fully rounded. The shadow and the Surface
    // share this shape so that the shadow outline matches the surface.
    val shape = RoundedCornerShape(50)
    val colors = MaterialTheme.colors
    // Draw indicator
    Surface(
        modifier = modifier.shadow(
            elevation = elevation,
            shape = shape,
            clip = false,
            ambientColor = colors.shadowAmbientColor,
            spotColor = colors.shadowSpotColor,
        ),
        shape = shape,
    ) {
        // The spinner and the icon sit side by side. The icon shows while refreshing or past the
        // trigger, and it switches to the refresh glyph while refreshing.
        Row(
            modifier = Modifier.padding(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // --- Circular progress indicator whe swiping ---
            AppCircularIndicator(
                modifier = Modifier.size(40.dp),
                strokeWidth = 3.dp,
                20.dp
            )
            // --- Arrow indicator whe swiping ---
            AnimatedVisibility(
                modifier = Modifier.padding(horizontal = 8.dp),
                visible = isRefreshing || isIndicatorDown,
                content = {
                    Icon(
                        imageVector = if (isRefreshing) Icons.Filled.Refresh else Icons.Filled.KeyboardArrowDown,
                        contentDescription = null
                    )
                }
            )
        }
    }
}

@Preview(showBackground = true)
@Composable
fun AppSwipePreview() = AppThemePreview {
    Box(modifier = Modifier.fillMaxSize().background(MaterialTheme.colors.background)) {
        // isRefreshing is true so the preview shows the refresh icon.
        val swipeState = rememberSwipeRefreshState(isRefreshing = true)

        AppSwipeRefresh(state = swipeState, onRefresh = {}, content = {
            Box(modifier = Modifier.fillMaxSize()) {
                Box(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .size(64.dp)
                        .clip(shape = RoundedCornerShape(32.dp))
                        .background(color = Color.Cyan)
                )
            }
        })
    }
}

@Preview(showBackground = true)
@Composable
private fun AppSwipeRefreshIndicatorPreview() = AppThemePreview {

    Box(modifier = Modifier.fillMaxSize().background(MaterialTheme.colors.background)) {
        // isRefreshing is true so the refresh icon is visible without a swipe.
        val swipeState = rememberSwipeRefreshState(isRefreshing = true)
        AppSwipeRefreshIndicator(
            state = swipeState,
            refreshTriggerDistance = 12.dp
        )
    }
}
