/*
 * Centers a footer element vertically in its parent and pins its end edge to the parent's end,
 * with no margin.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import androidx.constraintlayout.compose.ConstrainScope

private object FooterEndConstraints : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.centerVerticallyTo(constrainAs.parent)
        constrainAs.end.linkTo(constrainAs.parent.end)
    }
}
