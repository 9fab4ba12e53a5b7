/*
 * Draws the filter button's indicator dot inside a BoxScope, shown only while the screen state
 * holds at least one filter item.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cell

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

/** Содержимое бейджа фильтра. */
private class FilterBadgeContent(
    private val screenState: DocEnterCellScreenState
) : @Composable BoxScope.() -> Unit {

    @Composable
    override fun BoxScope.invoke() {
        // Evaluated each time this content composes; an empty filterItems list draws nothing.
        if (screenState.filterItems.isNotEmpty()) {
            // A 12 dp badge clipped to a circle, filled with the theme's reliefPrimaryVariant
            // color and given no content.
            Badge(
                modifier = Modifier
                    .size(12.dp)
                    .clip(CircleShape),
                backgroundColor = MaterialTheme.colors.reliefPrimaryVariant
            )
        }
    }
}
