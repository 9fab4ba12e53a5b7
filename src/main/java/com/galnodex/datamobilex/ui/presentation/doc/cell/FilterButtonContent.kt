/*
 * Draws the filter button's icon inside a BoxScope, taking its tint, background and size from the
 * given ButtonStyle.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cell

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.ui.base.view.ButtonIcon
import com.galnodex.datamobilex.ui.base.view.ButtonStyle

/** Содержимое кнопки "Filter". */
private class FilterButtonContent(
    private val buttonStyle: ButtonStyle
) : @Composable BoxScope.() -> Unit {

    @Composable
    override fun BoxScope.invoke() {
        // The style's textColor is used as the icon tint, so the icon matches the button's text
        // color.
        ButtonIcon(
            iconId = R.drawable.icon_filter,
            tint = buttonStyle.textColor,
            backgroundColor = buttonStyle.iconBackground,
            size = buttonStyle.size
        )
    }
}
