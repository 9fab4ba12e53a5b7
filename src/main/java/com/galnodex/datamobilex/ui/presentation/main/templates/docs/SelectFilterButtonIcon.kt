/*
 * Renders the filter drawable as a ButtonIcon, taking its icon colour, background and size from
 * the given ButtonStyle.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.ui.base.view.ButtonIcon
import com.galnodex.datamobilex.ui.base.view.ButtonStyle

internal class SelectFilterButtonIcon(
    private val buttonStyle: ButtonStyle
) {

    @Composable
    operator fun invoke(self: BoxScope) {
        ButtonIcon(
            R.drawable.icon_filter,
            buttonStyle.iconColor,
            buttonStyle.iconBackground,
            buttonStyle.size
        )
    }
}
