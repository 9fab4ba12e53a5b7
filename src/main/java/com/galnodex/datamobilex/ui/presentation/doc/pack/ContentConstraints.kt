/*
 * Constraint block that anchors an item to the parent's bottom across its full width.
 */
package com.galnodex.datamobilex.ui.presentation.doc.pack

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

private object ContentConstraints : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainAs: ConstrainScope) {
        with(constrainAs) {
            bottom.linkTo(parent.bottom)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            width = Dimension.fillToConstraints
            // No top link is set, so the content's own height decides how far up the item reaches.
            height = Dimension.wrapContent
        }
    }
}
