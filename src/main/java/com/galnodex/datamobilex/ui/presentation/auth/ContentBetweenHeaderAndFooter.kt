/*
 * Lays out one composable in a ConstraintLayout between a header reference and a footer reference.
 * Its top goes below the header and its bottom above the footer, and its sides go to the parent's
 * edges, all with the login side padding. It fills the width between those side links, and its
 * height follows its content.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.loginContentSide

internal class ContentBetweenHeaderAndFooter(
    private val headerRef: ConstrainedLayoutReference,
    private val footerRef: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(headerRef.bottom, AppPadding.loginContentSide)
        constrainAs.bottom.linkTo(footerRef.top, AppPadding.loginContentSide)
        constrainAs.start.linkTo(constrainAs.parent.start, AppPadding.loginContentSide)
        constrainAs.end.linkTo(constrainAs.parent.end, AppPadding.loginContentSide)
        // The width is whatever space is left between the padded start and end links.
        constrainAs.width = Dimension.fillToConstraints
        constrainAs.height = Dimension.wrapContent
    }
}
