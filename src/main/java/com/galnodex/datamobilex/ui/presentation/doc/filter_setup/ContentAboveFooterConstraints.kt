/*
 * Constraint block that makes a composable span the parent's full width and run from the parent's
 * top down to the top edge of the given footer reference.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter_setup

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

private class ContentAboveFooterConstraints(
    private val footerRef: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.linkTo(scope.parent.start, scope.parent.end, bias = 0f)
        scope.linkTo(scope.parent.top, footerRef.top, bias = 0f)
        // Both dimensions fill their constraints, so the area ends exactly where the footer begins
        // and never overlaps it.
        scope.width = Dimension.fillToConstraints
        scope.height = Dimension.fillToConstraints
    }
}
