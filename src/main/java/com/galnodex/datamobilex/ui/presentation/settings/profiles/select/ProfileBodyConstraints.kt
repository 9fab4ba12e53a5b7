/*
 * Constraint block that places an element just below the title barrier, pinned to the parent's
 * start, at its own content width.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.select

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope
import androidx.constraintlayout.compose.Dimension

private class ProfileBodyConstraints(private val profileTitleBarrier: ConstraintLayoutBaseScope.HorizontalAnchor) :
    (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            // Bias 0 keeps the element at the start edge whenever it is narrower than the parent.
            linkTo(start = parent.start, end = parent.end, bias = 0f)
            top.linkTo(profileTitleBarrier)
            width = Dimension.wrapContent
        }
    }
}
