/*
 * Places an element from the parent's start edge up to a sibling given as totalValue, centred
 * vertically, with the width taken from the space between those two anchors.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.fastAccess

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class ContentItemValueConstraints(
    private val totalValue: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {

    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(constrainAs.parent.top)
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.bottom.linkTo(constrainAs.parent.bottom)
        // The 8 dp margin keeps a fixed gap between this element's end and totalValue's start.
        constrainAs.end.linkTo(totalValue.start, margin = 8.dp)
        // fillToConstraints makes the width equal the span from the parent's start to 8 dp before
        // totalValue, so the element never runs under that sibling.
        constrainAs.width = Dimension.fillToConstraints
        constrainAs.height = Dimension.wrapContent
    }
}
