/*
 * Marks active filters by drawing a small circular badge inside a Box, coloured with the theme's
 * reliefPrimaryVariant. The badge is drawn only while the filter screen state holds at least one
 * filter item.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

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

class FilterBadgeContent(
    private val screenState: DocFilterScreenState
) {
    @Composable
    fun BoxScope.Content() {
        // With an empty filter list nothing is drawn, so the Box shows no marker.
        if (screenState.filterItems.isNotEmpty()) {
            Badge(
                backgroundColor = MaterialTheme.colors.reliefPrimaryVariant,
                modifier = Modifier
                    .size(12.dp)
                    .clip(CircleShape)
            )
        }
    }
}
