/*
 * Pins an element to the parent's bottom, stretched across its full width, with its height
 * wrapping its content.
 */
package com.galnodex.datamobilex.ui.presentation.settings.db

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

internal val FillConstraints: ConstrainScope.() -> Unit = {
    bottom.linkTo(parent.bottom)
    start.linkTo(parent.start)
    end.linkTo(parent.end)
    width = Dimension.fillToConstraints
    height = Dimension.preferredWrapContent
}
