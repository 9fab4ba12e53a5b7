/*
 * Draws the content centered in a Box and overlays the badge at the Box's top-end corner.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

@Composable
fun ContentWithBadge(
    modifier: Modifier,
    badge: @Composable (BoxScope.() -> Unit),
    content: @Composable (BoxScope.() -> Unit),
) {

    // With propagateMinConstraints, both children receive this Box's minimum size constraints.
    Box(contentAlignment = Alignment.Center, propagateMinConstraints = true, modifier = modifier) {
        // Content is emitted before the badge so the badge draws on top of it.
        content()
        // Place the badge at the top-end of the Box
        Box(
            modifier = Modifier.align(alignment = Alignment.TopEnd),
            contentAlignment = Alignment.TopStart
        ) {
            badge()
        }
    }

}
