/*
 * Pins a content block to the parent's bottom edge at full width. With no top link, the block
 * takes its own height and sits against the bottom.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

internal object ConstrainDataContentFill : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.bottom.linkTo(constrainAs.parent.bottom)
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.end.linkTo(constrainAs.parent.end)
        constrainAs.width = Dimension.fillToConstraints
        // preferredWrapContent uses the content's height but lets constraints shrink it when it
        // would not fit.
        constrainAs.height = Dimension.preferredWrapContent
    }
}
