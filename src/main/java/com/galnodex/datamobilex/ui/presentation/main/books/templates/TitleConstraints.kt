/*
 * Constraint block for the template title, which places it across the parent's width at the bottom
 * edge.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.templates

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

internal object TitleConstraints : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            // Растягивается по ширине родителя и прижимается к его нижнему краю
            linkTo(
                parent.start,
                parent.top,
                parent.end,
                parent.bottom,
                horizontalBias = 0f,
                verticalBias = 1f
            )
            // With fillToConstraints, the width equals the parent's start-to-end span, so the
            // horizontal bias of 0 only matters if this width rule changes.
            width = Dimension.fillToConstraints
            height = Dimension.wrapContent
        }
    }
}
