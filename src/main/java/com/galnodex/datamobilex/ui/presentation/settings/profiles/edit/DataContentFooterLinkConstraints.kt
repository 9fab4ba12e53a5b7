/*
 * Constraint block for the content area above a footer. It spans the parent's width and fills the
 * vertical space from the parent's top down to the given footer's top edge.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class DataContentFooterLinkConstraints(
    private val footerRef: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.linkTo(start = constrainAs.parent.start, end = constrainAs.parent.end)
        // The bottom bound is the footer's top edge, so the footer must sit in the same constraint
        // layout. Because the height fills the constraints, this area shrinks as the footer grows.
        constrainAs.linkTo(top = constrainAs.parent.top, bottom = footerRef.top)
        constrainAs.width = Dimension.fillToConstraints
        constrainAs.height = Dimension.fillToConstraints
    }
}
