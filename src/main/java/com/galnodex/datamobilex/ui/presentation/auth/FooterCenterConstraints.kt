/*
 * Centers a footer element vertically in its parent and pins its start edge to the parent's start,
 * with no margin.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import androidx.constraintlayout.compose.ConstrainScope

private object FooterCenterConstraints : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.centerVerticallyTo(constrainAs.parent)
        constrainAs.start.linkTo(constrainAs.parent.start)
    }
}
