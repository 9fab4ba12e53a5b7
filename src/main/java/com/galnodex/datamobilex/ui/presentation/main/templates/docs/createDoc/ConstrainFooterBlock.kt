/*
 * Supplies a reusable ConstraintLayout constraint block that stretches a child between the
 * parent's top edge and the top of a footer reference.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs.createDoc

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

/**
 * Riempie lo spazio tra il bordo superiore del parent e il footer
 */
private class ConstrainFooterBlock(private val footerRef: ConstrainedLayoutReference) :
    (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            linkTo(start = parent.start, end = parent.end)
            // The bottom edge follows footerRef.top, so the block's height changes whenever the
            // footer moves or resizes.
            linkTo(top = parent.top, bottom = footerRef.top)
            width = Dimension.fillToConstraints
            // Both sizes come from the links above rather than from the content.
            height = Dimension.fillToConstraints
        }
    }
}
