/*
 * Draws a small circular badge inside a box to show how many filter items are set, and draws
 * nothing when there are none.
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

internal class FilterSetupBadgeContent(private val countFilterItems: Int) {
    @Composable
    operator fun BoxScope.invoke() {
        // Only a count above zero shows the badge: 3 shows it, while 0 or a negative count shows
        // nothing. DocFilterCountBadgeContent draws what goes inside, using the Badge's own scope.
        if (countFilterItems > 0) Badge(
            modifier = Modifier
                .size(12.dp)
                .clip(CircleShape),
            backgroundColor = MaterialTheme.colors.reliefPrimaryVariant,
        ) { DocFilterCountBadgeContent(countFilterItems)(this) }
    }
}
