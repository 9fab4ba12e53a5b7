package com.galnodex.datamobilex.ui.presentation.main.templates.docs.filter

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

/**
 * Constraints pinning a full-width, wrap-height element to the bottom of the parent.
 */
internal object BottomBarConstraints : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.apply {
            bottom.linkTo(parent.bottom)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            width = Dimension.fillToConstraints
            // With no top link, wrapContent lets the element take the height of its content,
            // measured upward from the parent bottom.
            height = Dimension.wrapContent
        }
    }
}
