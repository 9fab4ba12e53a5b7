package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

/**
 * Body fills the space between the parent top and the footer top.
 */
private class DataContentBodyConstraints(
    val footerRef: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    /**
     * Width and height both use fillToConstraints, so the body stretches exactly between the
     * parent top and the footer top, whatever its content size.
     */
    override fun invoke(constraintScope: ConstrainScope) {
        constraintScope.linkTo(start = constraintScope.parent.start, end = constraintScope.parent.end)
        constraintScope.linkTo(top = constraintScope.parent.top, bottom = footerRef.top)

        // To not overlap footer
        constraintScope.width = Dimension.fillToConstraints
        constraintScope.height = Dimension.fillToConstraints
    }
}
