/*
 * Layout rule that pins a ConstraintLayout child to the parent's bottom edge, spanning the full
 * width at its own content height.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.update

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

/** Constrains the child to the bottom of the layout. */
private object BottomConstraint : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.linkTo(constrainAs.parent.start, constrainAs.parent.end)
        constrainAs.bottom.linkTo(constrainAs.parent.bottom)
        // The width comes from the start and end links above, not from the content.
        constrainAs.width = Dimension.fillToConstraints
        constrainAs.height = Dimension.wrapContent
    }
}
