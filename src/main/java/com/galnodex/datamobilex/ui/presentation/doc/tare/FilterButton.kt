/*
 * Draws the filter icon inside a Box, taking its icon colour, background and size from the
 * supplied ButtonStyle.
 */
package com.galnodex.datamobilex.ui.presentation.doc.tare

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.ui.base.view.ButtonIcon
import com.galnodex.datamobilex.ui.base.view.ButtonStyle

class FilterButton(private val buttonStyle: ButtonStyle) {
    @Composable
    fun BoxScope.Content() {
        // Only the icon resource is fixed here, so callers restyle the button by changing
        // buttonStyle.
        ButtonIcon(
            iconId = R.drawable.icon_filter,
            contentColor = buttonStyle.iconColor,
            iconBackground = buttonStyle.iconBackground,
            size = buttonStyle.size,
        )
    }
}
