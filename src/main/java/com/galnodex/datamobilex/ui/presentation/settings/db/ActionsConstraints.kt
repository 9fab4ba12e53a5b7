package com.galnodex.datamobilex.ui.presentation.settings.db

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

// Places the content between the top of the parent and the top of the actions block.
internal class ActionsConstraints(
    private val actionsRef: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.apply {
            width = Dimension.wrapContent
            height = Dimension.wrapContent
            // Both axes are linked at the default 0.5 bias, so the wrap-content item sits centered
            // in that space.
            linkTo(
                start = parent.start,
                top = parent.top,
                end = parent.end,
                bottom = actionsRef.top
            )
        }
    }
}
