/*
 * Constraint block for the hint button, which pins the element's top and end edges to the parent's
 * top and end and lets it size to its own content.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.templates

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

internal object HintBoxConstraints : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            top.linkTo(parent.top)
            end.linkTo(parent.end)
            width = Dimension.wrapContent
            height = Dimension.wrapContent
        }
    }
}
