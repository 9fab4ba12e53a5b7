/*
 * Sizes a composable to fill the area from the parent's top down to the top of the given footer
 * reference, across the parent's full width.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter_setup.edit

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class FooterConstraints(
    private val footerRef: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.linkTo(
            start = constrainAs.parent.start,
            top = constrainAs.parent.top,
            end = constrainAs.parent.end,
            bottom = footerRef.top,
        )
        // Filling the constraints on both axes makes it take exactly that area, so its height
        // follows the footer's position.
        constrainAs.width = Dimension.fillToConstraints
        constrainAs.height = Dimension.fillToConstraints
    }
}
