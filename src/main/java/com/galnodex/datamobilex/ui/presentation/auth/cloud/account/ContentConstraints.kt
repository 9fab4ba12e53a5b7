/*
 * Builds constraints that span the parent's width and center a content-height block vertically
 * between the parent's top and the given reference's top edge.
 */
package com.galnodex.datamobilex.ui.presentation.auth.cloud.account

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

private fun ContentConstraints(
    contentRef: ConstrainedLayoutReference
): ConstrainScope.() -> Unit = {
    linkTo(parent.start, parent.end)
    linkTo(parent.top, contentRef.top)
    width = Dimension.fillToConstraints
    height = Dimension.wrapContent
}
