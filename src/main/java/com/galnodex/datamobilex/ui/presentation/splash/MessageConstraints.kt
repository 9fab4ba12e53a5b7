/*
 * Places the state message between the parent's top and the given progress indicator, centred
 * horizontally.
 */
package com.galnodex.datamobilex.ui.presentation.splash

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Позиционирование между верхом родителя и индикатором прогресса
 */
private class MessageConstraints(
    private val progressIndicatorRef: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        // A bias of 0.2 leaves a fifth of the free gap above the message. For example, a 500 px
        // gap puts it 100 px below the top.
        scope.linkTo(top = scope.parent.top, bottom = progressIndicatorRef.top, bias = 0.2f)
        scope.start.linkTo(scope.parent.start)
        scope.end.linkTo(scope.parent.end)
    }
}
