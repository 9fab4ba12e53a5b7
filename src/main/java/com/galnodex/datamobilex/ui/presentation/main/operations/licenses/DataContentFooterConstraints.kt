/*
 * Constrains the footer to span the parent horizontally and sit on its bottom edge with wrapped
 * height; the body constraints link their bottom to this footer's top.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

/**
 * Footer is bound to the parent bottom.
 */
private object DataContentFooterConstraints : (ConstrainScope) -> Unit {
    override fun invoke(constraintScope: ConstrainScope) {
        constraintScope.linkTo(start = constraintScope.parent.start, end = constraintScope.parent.end)
        constraintScope.bottom.linkTo(constraintScope.parent.bottom)
        constraintScope.width = Dimension.fillToConstraints
        constraintScope.height = Dimension.wrapContent
    }
}
