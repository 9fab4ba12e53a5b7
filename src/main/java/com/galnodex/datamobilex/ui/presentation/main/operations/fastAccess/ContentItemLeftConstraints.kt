/*
 * Pins an element to the parent's start edge and centres it vertically, since top and bottom both
 * link to the parent while height stays at the content's own size.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.fastAccess

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

internal object ContentItemLeftConstraints : (ConstrainScope) -> Unit {

    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(constrainAs.parent.top)
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.bottom.linkTo(constrainAs.parent.bottom)
        // Wrapped height plus top and bottom links centres the element rather than stretching it.
        constrainAs.height = Dimension.wrapContent
    }
}
