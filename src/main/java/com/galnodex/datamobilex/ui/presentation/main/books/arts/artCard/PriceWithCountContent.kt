/*
 * Shows one of two views, centred in a box inside an animated-content scope: a 26 dp progress
 * indicator or a single line of formatted text, chosen by a boolean state.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Box
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.common.extensions.formatUI
import com.galnodex.datamobilex.theme.backgroundShapeColorSecond
import com.galnodex.datamobilex.ui.base.view.AppCircularIndicator
import com.galnodex.datamobilex.ui.base.view.AppText

@Composable
private fun AnimatedContentScope.PriceWithCountContent(
    targetState: Boolean,
    rest: Float?,
) {
    Box(
        modifier = Modifier,
        contentAlignment = Alignment.Center
    ) {
        // When targetState is true, the indicator is shown. When it is false, rest is formatted
        // with formatUI(true), and a null rest becomes an empty string, so the text never receives
        // null.
        if (targetState) {
            AppCircularIndicator(
                circularIndicatorDiameter = 26.dp,
                indicatorColor = MaterialTheme.colors.backgroundShapeColorSecond,
            )
        } else {
            AppText(text = rest?.formatUI(true) ?: "", maxLines = 1)
        }
    }
}
