/*
 * Composes a Box-scoped indicator whose visibility follows the filter list held in the shared
 * screen state.
 */
package com.galnodex.datamobilex.ui.presentation.doc.tare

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

class FilterBadge(private val screenState: DocEnterTareScreenState) {
    // Dot shown while at least one filter is active
    @Composable
    fun BoxScope.Content() {
        // A null list and an empty list both hide the badge, so callers need no separate null
        // check.
        if (!screenState.filterItems.isNullOrEmpty()) {
            // Clipping the 12.dp badge to a circle with no content gives a plain coloured dot.
            Badge(
                modifier = Modifier
                    .size(12.dp)
                    .clip(CircleShape),
                backgroundColor = MaterialTheme.colors.reliefPrimaryVariant
            )
        }
    }
}
