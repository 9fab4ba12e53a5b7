package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Composable function for displaying an overlay of floating indicators within a BoxScope.
 *
 * @property screenState The state of the current screen, used to determine whether floating indicators are present.
 * @property thisBox The BoxScope within which this overlay is displayed.
 * @property indicators A mutable state object holding a list of floating indicators to be displayed.
 */
@Suppress("KotlinConstructor")
internal class AppScaffoldIndicatorsOverlay(
    private val screenState: AppScreenState,
    private val thisBox: BoxScope,
    private val indicators: MutableState<List<AppFloatingIndicator>>,
) {
    /**
     * Invokes the composable function to display the overlay of floating indicators.
     */
    @Composable
    operator fun invoke() {
        // When the flag is false nothing is composed, even if the indicator list is not empty.
        if (screenState.isHasFloatingIndicators)
            // The BoxScope receiver is needed for align. Indicators sit at the bottom start with
            // an 8 dp inset on start, end and bottom.
            thisBox.apply {
                Indicators(
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .padding(start = 8.dp, end = 8.dp, bottom = 8.dp),
                    indicators = indicators.value
                )
            }
    }
}
