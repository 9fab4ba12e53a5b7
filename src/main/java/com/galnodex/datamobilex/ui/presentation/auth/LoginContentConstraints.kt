/*
 * Anchors the login content to the parent's bottom, start and end edges, each inset by
 * AppPadding.loginContentSide. Width fills the space between the side margins and height wraps the
 * content. Because no top link is set, the block sits at the bottom.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.loginContentSide

internal object LoginContentConstraints : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.bottom.linkTo(constrainAs.parent.bottom, margin = AppPadding.loginContentSide)
        constrainAs.start.linkTo(constrainAs.parent.start, margin = AppPadding.loginContentSide)
        constrainAs.end.linkTo(constrainAs.parent.end, margin = AppPadding.loginContentSide)
        constrainAs.height = Dimension.wrapContent
        constrainAs.width = Dimension.fillToConstraints
    }
}
