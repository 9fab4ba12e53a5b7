/*
 * Draws a small circular badge in the theme's reliefPrimaryVariant colour while the filter holds
 * data, and nothing otherwise.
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

/**
 * The flag is fixed at construction, so callers build a new instance with the current value on
 * each composition.
 */
internal class SelectFilterBadgeContent(
    private val isFilterHasData: Boolean
) {

    @Composable
    operator fun invoke(self: BoxScope) {
        if (isFilterHasData) {
            // Sized to 12 dp, clipped to a circle and given no content, so the badge shows as a
            // plain dot.
            Badge(
                modifier = Modifier
                    .size(12.dp)
                    .clip(CircleShape),
                backgroundColor = MaterialTheme.colors.reliefPrimaryVariant
            )
        }
    }
}
