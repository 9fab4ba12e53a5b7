/*
 * Constrain block that places a composable 16 dp below the login element. Its width is stretched
 * between the parent's start and end edges, and its height follows its content. It is passed to
 * constrainAs inside a ConstraintLayout.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

/**** ConstraintBlock helpers ****/
internal class BelowLoginConstraints(
    private val loginRef: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(loginRef.bottom, margin = 16.dp)
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.end.linkTo(constrainAs.parent.end)
        constrainAs.width = Dimension.fillToConstraints
        constrainAs.height = Dimension.wrapContent
    }
}
