/*
 * Stateless constraint block that pins an element to the parent's top, stretches it between the
 * parent's start and end, and sizes its height to the content.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

internal object DocDetailsCardRootConstraints : Function1<ConstrainScope, Unit> {

    override operator fun invoke(target: ConstrainScope) {
        target.apply {
            top.linkTo(parent.top)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            width = Dimension.fillToConstraints
            height = Dimension.wrapContent
        }
    }
}
