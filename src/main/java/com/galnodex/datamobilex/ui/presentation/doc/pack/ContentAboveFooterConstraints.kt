/*
 * Constraint block that pins a layout item between the parent's top and the given footer's top,
 * spanning the parent's full width.
 */
package com.galnodex.datamobilex.ui.presentation.doc.pack

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

private class ContentAboveFooterConstraints(
    private val footerRef: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainAs: ConstrainScope) {
        with(constrainAs) {
            top.linkTo(parent.top)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            bottom.linkTo(footerRef.top)
            // The fillToConstraints size follows the links above, so the item's height changes
            // with the footer's height.
            width = Dimension.fillToConstraints
            height = Dimension.fillToConstraints
        }
    }
}
