/*
 * Draws a small filter badge inside a box, or nothing at all, depending on a flag fixed at
 * construction.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Badge
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.theme.reliefPrimaryVariant

internal class FilterBadgeContent(
    private val isFilterHasData: Boolean
) {
    @Composable
    operator fun invoke(boxScope: BoxScope) {
        // When the flag is false, nothing is emitted. When it is true, the badge is 12 dp, clipped
        // to a circle, in the theme's relief primary variant color. A new instance is needed to
        // change it.
        if (isFilterHasData) {
            Badge(
                modifier =
                    Modifier
                        .size(12.dp)
                        .clip(CircleShape),
                backgroundColor = MaterialTheme.colors.reliefPrimaryVariant
            )
        }
    }
}
