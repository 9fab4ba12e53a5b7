/*
 * Constrain block that places a composable 36 dp below the logotype. Its width is stretched
 * between the parent's start and end edges, and its height wraps its content. It is meant to be
 * passed to constrainAs in a ConstraintLayout.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

/**** Constrain block for the element below the logotype ****/
internal class BelowLogotypeConstraints(
    private val logotypeRef: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(logotypeRef.bottom, margin = 36.dp)
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.end.linkTo(constrainAs.parent.end)
        constrainAs.width = Dimension.fillToConstraints
        constrainAs.height = Dimension.wrapContent
    }
}
