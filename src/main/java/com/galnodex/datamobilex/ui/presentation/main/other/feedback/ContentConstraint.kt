/*
 * Constrains a composable to span the parent's full width and sit against its bottom edge, with
 * its height sized to its content.
 */
package com.galnodex.datamobilex.ui.presentation.main.other.feedback

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

internal object ContentConstraint : (ConstrainScope) -> Unit {

    override fun invoke(constrainAs: ConstrainScope) {
        with(constrainAs) {
            linkTo(parent.start, parent.end)
            bottom.linkTo(parent.bottom)
            width = Dimension.fillToConstraints
            height = Dimension.wrapContent
        }
    }
}
