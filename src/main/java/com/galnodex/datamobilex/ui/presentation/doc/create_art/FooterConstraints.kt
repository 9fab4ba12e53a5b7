/*
 * Pins the footer to the parent's bottom edge, full width between the parent's edges, with its
 * height wrapping its content so the space above stays free.
 */
package com.galnodex.datamobilex.ui.presentation.doc.create_art

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

internal object FooterConstraints : (ConstrainScope) -> Unit {
    override fun invoke(constraints: ConstrainScope) {
        constraints.apply {
            linkTo(parent.start, parent.end)
            bottom.linkTo(parent.bottom)
            width = Dimension.fillToConstraints
            height = Dimension.wrapContent
        }
    }
}
