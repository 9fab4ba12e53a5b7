/*
 * Constrain block that places a composable 8 dp below the sign-in element. Its width spans from
 * the parent's start edge to its end edge, and its height wraps its content. It is used with
 * constrainAs.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class BelowSignInConstraints(
    private val signInRef: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(signInRef.bottom, margin = 8.dp)
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.end.linkTo(constrainAs.parent.end)
        constrainAs.width = Dimension.fillToConstraints
        constrainAs.height = Dimension.wrapContent
    }
}
