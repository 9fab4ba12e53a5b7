/*
 * Wraps content in a Material pull-to-refresh box and draws a custom indicator card that slides
 * down from the top as the user pulls. AppPullRefresh builds the PullRefreshState from the
 * caller's isRefreshing flag and onRefresh callback, attaches the pull gesture to a clipped Box
 * and layers AppPullRefreshIndicator over the content. The indicator reads that same state: pull
 * progress decides when its shadow and label appear, and the refreshing flag picks the label text.
 * Two previews render both pieces with refreshing off.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.layout.Column
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.pullrefresh.PullRefreshState
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.pullRefreshIndicatorTransform
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.elevation
import com.galnodex.datamobilex.theme.shadowAmbientColor
import com.galnodex.datamobilex.theme.shadowSpotColor

@Composable
fun AppPullRefresh(
    modifier: Modifier,
    isRefreshing: Boolean,
    onRefresh: () -> Unit,
    swipeEnabled: Boolean = true,
    content: @Composable BoxScope.() -> Unit,
) {
    // The state calls onRefresh when the user releases past the threshold and holds the indicator
    // down while refreshing is true, so the caller must set isRefreshing back to false to let it
    // return.
    val pullRefreshState = rememberPullRefreshState(
        refreshing = isRefreshing,
        onRefresh = onRefresh
    )

    // Clipped: the resting indicator waits above the top edge, where it is not drawn, and without
    // the clip its surface would still take the touches meant for what lies there (a toolbar row).
    Box(
        modifier = modifier.clipToBounds().pullRefresh(
            state = pullRefreshState,
            enabled = swipeEnabled
        ),
        contentAlignment = Alignment.TopCenter
    ) {
        content()

        // Drawn after the content so it sits on top; its position comes from the TopCenter
        // alignment plus the pull transform, not from the modifier passed here.
        AppPullRefreshIndicator(
            refreshing = isRefreshing,
            state = pullRefreshState,
            modifier = Modifier,
        )
    }
}

/**
 * The pull refresh indicator. When the pull refresh is triggered, this indicator appears.
 *
 * [refreshing] Indicates whether the content is currently refreshing.
 *              If true, a loading label is displayed; otherwise, a release-to-update label is shown
 *              once the pull has reached the refresh threshold.
 * [state] The state associated to this pull-refresh.
 */
@Composable
fun AppPullRefreshIndicator(
    refreshing: Boolean,
    state: PullRefreshState,
    modifier: Modifier = Modifier,
) {
    // Progress is the pull distance divided by the refresh threshold, so a pull exactly at the
    // threshold gives 1f and switches on the release label. The derived state recomposes only when
    // this boolean flips, not on every pixel of the pull.
    val isIndicatorDown by remember(state) {
        derivedStateOf { state.progress >= 1f }
    }
    // Refreshing is a plain parameter read inside the lambda, so it is a remember key as well;
    // without it the derived state would keep reading the value from the first composition.
    val isShowElevation by remember(refreshing, state) {
        derivedStateOf { refreshing || state.progress > 0f }
    }
    // The shadow appears only once the card is pulled or loading, so the resting card above the
    // edge casts none.
    val elevation = if (isShowElevation) {
        AppSize.elevation
    } else {
        0.dp
    }

    // The transform moves the card down by the pull offset and keeps it full size because scale is
    // false. The shadow clips the surface to the same large shape.
    Surface(
        modifier = modifier
            .wrapContentWidth()
            .pullRefreshIndicatorTransform(
                state = state,
                scale = false
            )
            .shadow(
                elevation = elevation,
                shape = MaterialTheme.shapes.large,
                clip = true,
                ambientColor = MaterialTheme.colors.shadowAmbientColor,
                spotColor = MaterialTheme.colors.shadowSpotColor
            ),
        shape = MaterialTheme.shapes.large
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            AppCircularIndicator(
                Modifier.size(40.dp),
                3.dp,
                20.dp,
            )

            // Before the threshold only the spinner shows; the label slides in once a release
            // would refresh, and it stays in while loading.
            AnimatedVisibility(
                modifier = Modifier.padding(horizontal = 8.dp),
                visible = refreshing || isIndicatorDown,
            ) {
                // Loading wins over the release label, so the text reads as loading even while the
                // pull is still past the threshold.
                val indicatorText = if (refreshing) {
                    LocalResources.current.getString(R.string.state_data_loading)
                } else {
                    LocalResources.current.getString(R.string.state_release_to_update)
                }
                AppText(
                    text = indicatorText,
                )
            }
        }
    }
}

// -----------------------------------------------------------------------------------------------
// --------------------------------- Previews ----------------------------------------------------
// -----------------------------------------------------------------------------------------------

@Composable
@Preview(showBackground = true)
private fun AppPullRefreshPreview() {
    AppThemePreview {
        AppPullRefresh(
            modifier = Modifier,
            isRefreshing = false,
            onRefresh = { },
            content = {
                Column(
                    modifier = Modifier.fillMaxSize(),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    AppText(
                        text = "Pull refresh",
                    )
                }
            },
        )
    }
}

@Composable
@Preview(showBackground = true)
private fun AppPullRefreshIndicatorPreview() {
    AppThemePreview {
        // A freshly remembered state has zero progress, so this preview shows just the spinner
        // card with no shadow or label.
        AppPullRefreshIndicator(
            refreshing = false,
            state = rememberPullRefreshState(
                refreshing = false,
                onRefresh = { }
            ),
        )
    }
}
