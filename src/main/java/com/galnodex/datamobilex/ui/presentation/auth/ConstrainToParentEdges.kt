/*
 * Pins a composable to the parent's top, start and end edges. It sets no width or height, so the
 * composable keeps its own size.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import androidx.constraintlayout.compose.ConstrainScope

/**** Helper lambda ****/
internal object ConstrainToParentEdges : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(constrainAs.parent.top)
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.end.linkTo(constrainAs.parent.end)
    }
}
