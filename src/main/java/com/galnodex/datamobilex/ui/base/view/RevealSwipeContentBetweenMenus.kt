/*
 * Stretches an element across the gap between the two menus, from the start menu's end to the end
 * menu's start, and across the content's full height.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

/**
 * Расположение контента между меню
 *
 * @property contentRef текущее [ConstrainedLayoutReference] контента
 * @property menuStartRef текущее [ConstrainedLayoutReference] стартового меню
 * @property menuEndRef текущее [ConstrainedLayoutReference] конечного меню
 */
internal class RevealSwipeContentBetweenMenus(
        private val contentRef: ConstrainedLayoutReference,
        private val menuStartRef: ConstrainedLayoutReference,
        private val menuEndRef: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {

    override operator fun invoke(constrainScope: ConstrainScope) {
        constrainScope.apply {
            top.linkTo(contentRef.top, 0.0.dp)
            bottom.linkTo(contentRef.bottom, 0.0.dp)
            // These links go to the menus' inner edges, and the zero margins keep the element
            // flush with them. As either menu grows, the space left for this element shrinks.
            start.linkTo(menuStartRef.end, 0.0.dp)
            end.linkTo(menuEndRef.start, 0.0.dp)
            width = Dimension.fillToConstraints
            height = Dimension.fillToConstraints
        }
    }
}
