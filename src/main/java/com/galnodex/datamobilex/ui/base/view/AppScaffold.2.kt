package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.common.extensions.description
import com.galnodex.datamobilex.theme.LocalToolbarState

// Lays out the floating indicators in a column, each followed by an 8dp gap;
// the indicators are told whether the toolbar's scroll state is currently scrolling.
@Composable
internal fun Indicators(
    modifier: Modifier,
    indicators: List<AppFloatingIndicator>
) {
    val toolbarState = LocalToolbarState.current
    // derivedStateOf makes this recompose only when the scrolling flag flips, not on every scroll
    // offset change.
    val isScrolling by remember {
        derivedStateOf {
            // A missing scroll state or description counts as not scrolling, so indicators stay
            // opaque.
            toolbarState.scrollState?.description?.isScrollInProgress ?: false
        }
    }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        for (indicator in indicators) {
            Indicator(Modifier, indicator, isTransparent = isScrolling)
            // The gap follows every indicator, including the last, so the column ends with 8dp of
            // space.
            Spacer(Modifier.height(8.dp))
        }
    }
}
