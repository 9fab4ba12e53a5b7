/*
 * Constraint block that puts an element 8dp below profileDataRef, start-aligned within the parent
 * at its wrapped width.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.select

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

private class ProfileDataConstraints(private val profileDataRef: ConstrainedLayoutReference) :
    (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            linkTo(start = parent.start, end = parent.end, bias = 0f)
            // The margin is measured from profileDataRef's bottom edge, so a taller profileDataRef
            // pushes this element further down.
            top.linkTo(profileDataRef.bottom, margin = 8.dp)
            width = Dimension.wrapContent
        }
    }
}
