/*
 * Centers an element inside the parent by linking all four edges. With wrapContent on both axes,
 * the opposing links center the element instead of stretching it.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

/** Расположение контента по границам родителя */
internal object RevealSwipeConstrainToParent : (ConstrainScope) -> Unit {

    override operator fun invoke(constrainScope: ConstrainScope) {
        constrainScope.apply {
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            width = Dimension.wrapContent
            height = Dimension.wrapContent
        }
    }
}
