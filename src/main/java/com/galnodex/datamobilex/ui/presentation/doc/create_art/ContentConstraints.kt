/*
 * Constrains the main content to span the parent horizontally and fill the height between the
 * parent top and the top edge of the given footer reference.
 */
package com.galnodex.datamobilex.ui.presentation.doc.create_art

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class ContentConstraints(private val footerRef: ConstrainedLayoutReference) :
    (ConstrainScope) -> Unit {
    override fun invoke(constraints: ConstrainScope) {
        constraints.apply {
            linkTo(parent.start, parent.end)
            // Stopping the bottom at the footer's top keeps the content from overlapping the
            // footer.
            linkTo(parent.top, footerRef.top)
            width = Dimension.fillToConstraints
            height = Dimension.fillToConstraints
        }
    }
}
