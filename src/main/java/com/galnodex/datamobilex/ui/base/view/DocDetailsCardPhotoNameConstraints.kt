/*
 * Constraint block that places an element directly below the referenced photo-name element,
 * spanning the parent's width, with content height.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class DocDetailsCardPhotoNameConstraints(
    private val photoNameRef: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {

    override operator fun invoke(target: ConstrainScope) {
        target.apply {
            top.linkTo(photoNameRef.bottom)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            // fillToConstraints makes the width follow the start and end links rather than the
            // content.
            width = Dimension.fillToConstraints
            height = Dimension.wrapContent
        }
    }
}
