/*
 * Vertical constraint recipe: centers the composable between the parent's top and bottom and pins
 * its end to the parent's end.
 */
package com.galnodex.datamobilex.ui.presentation.main.dashboard

import androidx.constraintlayout.compose.ConstrainScope

internal object DashboardContentCenterEndConstraints :
    (ConstrainScope) -> Unit {
    override fun invoke(ref: ConstrainScope) {
        ref.linkTo(ref.parent.top, ref.parent.bottom, bias = 0.5f)
        with(ref) { end.linkTo(parent.end) }
    }
}
