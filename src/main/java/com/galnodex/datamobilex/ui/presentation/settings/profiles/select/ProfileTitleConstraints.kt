/*
 * Constraint block that sets an element between the parent's top and the title barrier, after
 * profileTitleRef's end and bounded by the parent's end.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.select

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope
import androidx.constraintlayout.compose.Dimension

private class ProfileTitleConstraints(
    private val profileTitleBarrier: ConstraintLayoutBaseScope.HorizontalAnchor,
    private val profileTitleRef: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            // Bias 0 holds the element against the parent's top when the space above the barrier
            // is taller than the element.
            linkTo(top = parent.top, bottom = profileTitleBarrier, bias = 0f)
            start.linkTo(profileTitleRef.end)
            end.linkTo(parent.end)
            // With wrapContent width and both horizontal edges linked, a narrow element is
            // centered in the gap between profileTitleRef and the parent's end.
            width = Dimension.wrapContent
            height = Dimension.wrapContent
        }
    }
}
