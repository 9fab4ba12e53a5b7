/*
 * Draws the filter button icon inside a box, taking its icon color, background and size from the
 * given button style.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.ui.base.view.ButtonIcon
import com.galnodex.datamobilex.ui.base.view.ButtonStyle

internal class FilterSetupButtonIcon(private val buttonStyle: ButtonStyle) {
    @Composable
    operator fun BoxScope.invoke() {
        // The icon is always the filter drawable; only the style values vary.
        ButtonIcon(
            iconId = R.drawable.icon_filter,
            contentColor = buttonStyle.iconColor,
            iconBackground = buttonStyle.iconBackground,
            size = buttonStyle.size,
        )
    }
}
