/*
 * Pins a composable to the parent's bottom edge and stretches it across the parent's width. Its
 * height wraps its content.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter_setup.edit

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

internal val BottomConstraints: ConstrainScope.() -> Unit = {
    this.linkTo(
        start = parent.start,
        end = parent.end,
    )
    this.bottom.linkTo(parent.bottom)
    this.width = Dimension.fillToConstraints
    this.height = Dimension.wrapContent
}
