/*
 * Constrains an element to cover contentRef exactly, as a ConstraintLayout constrainAs block.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class RevealSwipeContentConstraints(
    private val contentRef: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.apply {
            top.linkTo(contentRef.top, 0.dp)
            bottom.linkTo(contentRef.bottom, 0.dp)
            start.linkTo(contentRef.start, 0.dp)
            end.linkTo(contentRef.end, 0.dp)
            // fillToConstraints takes the size from the links above, so the element gets exactly
            // contentRef's width and height.
            width = Dimension.fillToConstraints
            height = Dimension.fillToConstraints
        }
    }
}
