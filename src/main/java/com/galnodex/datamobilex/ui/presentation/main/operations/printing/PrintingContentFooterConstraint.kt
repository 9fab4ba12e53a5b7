/*
 * Constrains a content element to span the parent's full width and to run from the parent's top
 * down to the top of footerRef. Both bias values are 0f, which pins the element to the start and
 * top edges.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.printing

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

/**
 * PrintingContentFooterConstraint:
 * - Ограничения контента печати в разметке.
 */
internal class PrintingContentFooterConstraint(
    private val footerRef: ConstrainedLayoutReference
) : (
    ConstrainScope
) -> Unit {

    override fun invoke(scope: ConstrainScope) {
        scope.linkTo(
            start = scope.parent.start,
            end = scope.parent.end,
            bias = 0f
        )
        scope.linkTo(
            top = scope.parent.top,
            bottom = footerRef.top,
            bias = 0f
        )
        // fillToConstraints sizes the element to exactly the space between those links, so the
        // footer's position sets the content height.
        scope.width = Dimension.fillToConstraints
        scope.height = Dimension.fillToConstraints
    }
}
