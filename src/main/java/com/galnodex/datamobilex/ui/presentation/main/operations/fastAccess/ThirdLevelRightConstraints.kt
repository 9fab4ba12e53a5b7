/*
 * Pins a third-level element to the parent's end edge and centres it vertically, since top and
 * bottom link to the parent while height wraps the content.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.fastAccess

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

internal object ThirdLevelRightConstraints : (ConstrainScope) -> Unit {

    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(constrainAs.parent.top)
        constrainAs.bottom.linkTo(constrainAs.parent.bottom)
        constrainAs.end.linkTo(constrainAs.parent.end)
        // Wrapped height with both vertical links centres the element rather than stretching it.
        constrainAs.height = Dimension.wrapContent
    }
}
