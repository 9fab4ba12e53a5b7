/*
 * Pins a composable to the bottom of its parent and centres it horizontally, as a ConstraintLayout
 * block.
 */
package com.galnodex.datamobilex.ui.presentation.splash

import androidx.constraintlayout.compose.ConstrainScope

/**
 * Прижатие к низу родителя
 */
private object FullHeightConstraints : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        // A bias of 1.0 places it flush against the bottom edge.
        scope.linkTo(top = scope.parent.top, bottom = scope.parent.bottom, bias = 1.0f)
        scope.start.linkTo(scope.parent.start)
        scope.end.linkTo(scope.parent.end)
    }
}
