/*
 * Constraint recipe that pins the start, top and bottom to the parent, so the composable sits
 * vertically centered at the parent's start; its end stays free.
 */
package com.galnodex.datamobilex.ui.presentation.main.dashboard

import androidx.constraintlayout.compose.ConstrainScope

internal object DashboardContentStartTopBottomConstraints :
    (ConstrainScope) -> Unit {
    override fun invoke(ref: ConstrainScope) {
        with(ref) {
            start.linkTo(parent.start)
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
        }
    }
}
