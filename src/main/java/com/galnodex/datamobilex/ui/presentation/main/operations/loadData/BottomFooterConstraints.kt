/*
 * Keeps a footer the full width of its parent and pinned to the parent's bottom edge, with its
 * height sized to its content.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.loadData

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

private object BottomFooterConstraints : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        // A bias of 0 only matters if the width stops filling the span; it would then align left.
        constrainAs.linkTo(constrainAs.parent.start, constrainAs.parent.end, bias = 0f)
        constrainAs.bottom.linkTo(constrainAs.parent.bottom)
        constrainAs.width = Dimension.fillToConstraints
        constrainAs.height = Dimension.wrapContent
    }
}
