/*
 * Supplies a reusable ConstraintLayout constraint block that pins a child to the parent's bottom
 * edge across its full width.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs.createDoc

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

private object ConstrainBottomBlock : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            linkTo(start = parent.start, end = parent.end)
            bottom.linkTo(parent.bottom)
            width = Dimension.fillToConstraints
            // With only the bottom edge linked, the wrapped height makes the block grow upward as
            // its content grows.
            height = Dimension.wrapContent
        }
    }
}
