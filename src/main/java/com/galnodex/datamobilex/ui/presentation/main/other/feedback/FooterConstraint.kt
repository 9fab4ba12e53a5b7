/*
 * Constrains a composable to fill the parent's width and the vertical space between the parent's
 * top and the top of the given reference.
 */
package com.galnodex.datamobilex.ui.presentation.main.other.feedback

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class FooterConstraint(
    private val footerRef: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        with(constrainAs) {
            linkTo(parent.start, parent.end)
            linkTo(parent.top, footerRef.top)
            width = Dimension.fillToConstraints
            // Both axes fill their constraints, so the size comes from the links above rather than
            // the content.
            height = Dimension.fillToConstraints
        }
    }
}
