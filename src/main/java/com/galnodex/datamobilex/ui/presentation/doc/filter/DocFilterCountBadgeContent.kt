/*
 * Draws the number inside a filter count badge as small, white, centered text, using the count
 * fixed when the object was built.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

import com.galnodex.datamobilex.ui.base.view.AppText

class DocFilterCountBadgeContent(
    private val countFilterItems: Int
) {
    @Composable
    operator fun invoke(
        rowScope: RowScope
    ) {
        // The text changes only when a new instance is built with a different count, since the
        // count is a constructor value that never changes.
        AppText(
            text = countFilterItems.toString(),
            color = Color.White,
            fontSize = 8.sp,
            textAlign = TextAlign.Center
        )
    }
}
