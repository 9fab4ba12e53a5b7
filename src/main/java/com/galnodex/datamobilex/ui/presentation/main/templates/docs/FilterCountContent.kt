/*
 * Shows a document count as small hint text in the theme's primary color, with 2 dp padding on
 * every side.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class FilterCountContent(
    private val countOfDocs: Int?
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        val modifier = Modifier.padding(2.dp)
        // A null count becomes an empty string, so the text is still placed but shows nothing,
        // while 0 shows as "0".
        com.galnodex.datamobilex.ui.base.view.HintSmallText(
            text = countOfDocs?.toString().orEmpty(),
            modifier = modifier,
            color = androidx.compose.material.MaterialTheme.colors.primary,
        )
    }
}
