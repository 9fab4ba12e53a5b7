/*
 * Constrains a content block to span the parent's full width, from the parent's top down to the
 * top of actionsRef.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class ConstrainDataContentAbove(
    private val actionsRef: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(constrainAs.parent.top)
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.end.linkTo(constrainAs.parent.end)
        // The bottom anchors to actionsRef rather than the parent, and fillToConstraints makes the
        // gap between the two anchors the block's height.
        constrainAs.bottom.linkTo(actionsRef.top)
        constrainAs.height = Dimension.fillToConstraints
    }
}
