/*
 * Stretches content from the parent's top down to a given footer's top, so the content and the
 * footer split the height without overlapping.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.system

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

/**
 * Constrains content to fill from the parent's top down to the footer's top.
 */
private class ContentAboveFooterConstraints(
    private val footerRef: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.linkTo(start = constrainAs.parent.start, end = constrainAs.parent.end)
        constrainAs.linkTo(top = constrainAs.parent.top, bottom = footerRef.top)
        constrainAs.width = Dimension.fillToConstraints
        // Height fills the span between the parent's top and footerRef.top, so the content shrinks
        // as the footer grows taller.
        constrainAs.height = Dimension.fillToConstraints
    }
}
