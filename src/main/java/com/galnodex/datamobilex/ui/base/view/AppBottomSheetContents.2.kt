package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.cardContentEnd
import com.galnodex.datamobilex.theme.cardContentStart

// Bottom sheet content: an optional top section, an optional main section that may scroll
// and an optional bottom section, laid out in one column.
@Composable
fun AppBottomSheetContent(
    modifier: Modifier = Modifier,
    scrollState: ScrollableState = androidx.compose.foundation.rememberScrollState(),
    isNeedApplyScrollState: Boolean = true,
    topContent: @Composable (() -> Unit)? = null,
    bottomContent: @Composable (() -> Unit)? = null,
    content: @Composable (() -> Unit)? = null
) {
    Column(
        modifier = modifier
            .wrapContentHeight()
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Kept across recompositions and shared by all three sections, so their start and end
        // edges line up.
        val values = remember {
            PaddingValues(
                start = AppPadding.cardContentStart,
                top = 0.dp,
                end = AppPadding.cardContentEnd,
                bottom = 0.dp
            )
        }
        // The wrapper is always emitted. With no top content it wraps to zero height.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
        ) {
            if (topContent != null) {
                Column(
                    modifier = Modifier
                        .padding(values),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    topContent()
                    // The 4dp gap is added only when a top section exists, so an absent section
                    // leaves no stray space.
                    Spacer(modifier = Modifier.height(4.dp))
                }
            }
        }
        // The weight with fill = false lets this section shrink when the sheet's height is
        // limited, so the top and bottom sections keep their full height. It never stretches the
        // section beyond its content.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .weight(1f, fill = false)
        ) {
            if (content != null) {
                Box(
                    modifier = Modifier
                        .padding(values)
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .then(
                            // Scrolling is applied only when asked for and the state supports it
                            if (isNeedApplyScrollState && scrollState is androidx.compose.foundation.ScrollState) {
                                // This needs a bounded height, which the weight above provides.
                                // Without it, the content would grow past the sheet instead of
                                // scrolling.
                                Modifier.verticalScroll(scrollState)
                            } else {
                                Modifier
                            }
                        )
                ) {
                    content()
                }
            }
        }
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
        ) {
            if (bottomContent != null) {
                Column(
                    modifier = Modifier
                        .padding(values),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // This mirrors the top gap, separating the bottom section from the main
                    // section only when the bottom section is present.
                    Spacer(modifier = Modifier.height(4.dp))
                    bottomContent()
                }
            }
        }
    }
}
