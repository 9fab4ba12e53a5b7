package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.theme.backgroundShapeColorSecond

/**
 * Endless spinner of the app, [circularIndicatorDiameter] across, drawn with [strokeWidth] in
 * [indicatorColor] on a [background] circle.
 */
@Composable
fun AppCircularIndicator(
    modifier: Modifier = Modifier,
    strokeWidth: Dp = 3.dp,
    circularIndicatorDiameter: Dp = 20.dp,
    indicatorColor: Color = MaterialTheme.colors.backgroundShapeColorSecond,
    background: Color = Color.Transparent,
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(circularIndicatorDiameter),
            color = indicatorColor,
            backgroundColor = background,
            strokeWidth = strokeWidth
        )
    }
}

/**
 * Spinner on a small white raised circle, shown over a screen while its data loads.
 */
@Composable
fun LoadDataIndicator(
    modifier: Modifier = Modifier,
) {
    Surface(
        modifier = modifier.padding(2.dp),
        shape = CircleShape,
        color = Color.White,
        elevation = 2.dp,
    ) {
        AppCircularIndicator(
            modifier = Modifier.padding(8.dp),
            circularIndicatorDiameter = 24.dp
        )
    }
}

/**
 * Spinner at the end of a paged list while the next page loads.
 */
@Composable
fun PagingLoadDataIndicator(
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier.padding(8.dp),
        contentAlignment = Alignment.Center
    ) {
        PagingLoadDataIndicatorSingletons.indicator()
    }
}

/**
 * Content of the paging indicator: the spinner on its raised circle.
 */
internal object PagingLoadDataIndicatorContent {
    @Composable
    operator fun invoke() {
        LoadDataIndicator()
    }
}

/**
 * Placeholder of a list whose items are still loading: the spinner in the middle of the place.
 */
@Composable
fun LoadingPlaceholder(
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier.padding(16.dp),
        contentAlignment = Alignment.Center
    ) {
        LoadDataIndicator()
    }
}
