/*
 * Draws the filter icon button, taking its icon color, background and size from the button style
 * given at construction, so its look changes only by passing a different style.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

internal class FilterIconContent(
    private val buttonStyle: com.galnodex.datamobilex.ui.base.view.ButtonStyle
) {
    @Composable
    operator fun invoke(boxScope: BoxScope) {
        com.galnodex.datamobilex.ui.base.view.ButtonIcon(
            iconId = com.galnodex.datamobilex.R.drawable.icon_filter,
            contentColor = buttonStyle.iconColor,
            iconBackground = buttonStyle.iconBackground,
            size = buttonStyle.size,
        )
    }
}
