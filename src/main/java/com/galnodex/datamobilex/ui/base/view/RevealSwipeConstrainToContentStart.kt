/*
 * Constrains an element to the start edge of the content, matching the content's top and bottom,
 * and mirrors the end-side constraint block.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

/**
 * Расположение начального контента
 *
 * @property contentRef текущее [ConstrainedLayoutReference] контента
 */
internal class RevealSwipeConstrainToContentStart(
        private val contentRef: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {

    override operator fun invoke(constrainScope: ConstrainScope) {
        constrainScope.apply {
            top.linkTo(contentRef.top)
            bottom.linkTo(contentRef.bottom)
            // Only the start edge is linked, so the element stays on the content's leading side
            // while its width comes from its own measurement.
            start.linkTo(contentRef.start)
            width = Dimension.wrapContent
            height = Dimension.fillToConstraints
        }
    }
}
