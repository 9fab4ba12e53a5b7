/*
 * Layout rule that stretches a ConstraintLayout child across the full width, over the space
 * between the parent's top and the top of the given footer reference.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.update

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

/** Constrains the child to fill the top section above the footer. */
private class ConstrainToFooterTop(
    private val footerRef: androidx.constraintlayout.compose.ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.linkTo(constrainAs.parent.start, constrainAs.parent.end)
        constrainAs.linkTo(constrainAs.parent.top, footerRef.top)
        constrainAs.width = Dimension.fillToConstraints
        // The height follows those links, so the child grows or shrinks as the footer's height
        // changes.
        constrainAs.height = Dimension.fillToConstraints
    }
}
