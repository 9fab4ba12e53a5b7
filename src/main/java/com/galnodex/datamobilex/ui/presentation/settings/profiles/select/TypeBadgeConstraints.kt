/*
 * Constraint block that fills the space from the parent's start to typeBadgeRef's start,
 * vertically between the parent's top and profileTitleRef's top.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.select

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

private class TypeBadgeConstraints(
    private val typeBadgeRef: ConstrainedLayoutReference,
    private val profileTitleRef: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            start.linkTo(parent.start)
            end.linkTo(typeBadgeRef.start)
            bottom.linkTo(profileTitleRef.top)
            top.linkTo(parent.top)
            // fillToConstraints makes the width equal the gap from the parent's start to
            // typeBadgeRef's start, so the element narrows as typeBadgeRef moves toward the start.
            width = Dimension.fillToConstraints
            height = Dimension.wrapContent
        }
    }
}
