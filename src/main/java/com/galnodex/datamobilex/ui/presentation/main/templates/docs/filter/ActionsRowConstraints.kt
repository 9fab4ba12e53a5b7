package com.galnodex.datamobilex.ui.presentation.main.templates.docs.filter

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

/**
 * Constraints for the content filling the space between the parent top and the actions row.
 */
internal class ActionsRowConstraints(
    private val actionsRef: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.apply {
            top.linkTo(parent.top)
            bottom.linkTo(actionsRef.top)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            // fillToConstraints sizes the content to exactly the span between the parent top and
            // the actions row top, so the two do not overlap.
            width = Dimension.fillToConstraints
            height = Dimension.fillToConstraints
        }
    }
}
