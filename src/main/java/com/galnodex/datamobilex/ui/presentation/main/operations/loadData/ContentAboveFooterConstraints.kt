/*
 * Places content in the space between the parent's top and the given footer's top edge, filling
 * the parent's width and that vertical span.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.loadData

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

private class ContentAboveFooterConstraints(
    private val footerRef: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.linkTo(constrainAs.parent.start, constrainAs.parent.end, bias = 0f)
        // The bottom links to the footer's top rather than the parent's, so the content ends where
        // the footer begins.
        constrainAs.linkTo(constrainAs.parent.top, footerRef.top, bias = 0f)
        constrainAs.width = Dimension.fillToConstraints
        constrainAs.height = Dimension.fillToConstraints
    }
}
