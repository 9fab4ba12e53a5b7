/*
 * Constraint block that fills all the space between the parent's top and a footer's top, edge to
 * edge horizontally.
 */
package com.galnodex.datamobilex.ui.presentation.doc.commit_art

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class ContentAboveFooterConstraints(private val footerRef: ConstrainedLayoutReference) :
    (ConstrainScope) -> Unit {
    override fun invoke(ref: ConstrainScope) {
        with(ref) {
            linkTo(start = parent.start, end = parent.end)
            // The bottom links to the footer's top rather than the parent's bottom, so the
            // content's height ends where the footer begins.
            linkTo(top = parent.top, bottom = footerRef.top)
            width = Dimension.fillToConstraints
            height = Dimension.fillToConstraints
        }
    }
}
