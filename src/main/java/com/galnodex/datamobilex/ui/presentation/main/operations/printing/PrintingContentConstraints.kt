/*
 * Places a composable across the parent's full width, pinned to the parent's bottom, with its
 * height following its content.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.printing

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

private class PrintingContentConstraints : (ConstrainScope) -> Unit {

    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.apply {
            // With bias 0f, any horizontal slack stays on the end side, so the view sits against
            // the start edge.
            linkTo(start = parent.start, end = parent.end, bias = 0f)
            bottom.linkTo(parent.bottom)
            width = Dimension.fillToConstraints
            height = Dimension.wrapContent
        }
    }
}
