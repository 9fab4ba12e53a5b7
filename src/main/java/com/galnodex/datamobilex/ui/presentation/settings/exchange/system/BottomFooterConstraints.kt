/*
 * Pins a footer to the parent's bottom edge across its full width, with its height taken from its
 * content.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.system

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

/**
 * Anchors the footer to the parent's bottom, spanning the full width.
 */
private object BottomFooterConstraints : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.linkTo(start = constrainAs.parent.start, end = constrainAs.parent.end)
        constrainAs.bottom.linkTo(constrainAs.parent.bottom)
        // Width comes from the start and end links above, so removing those links leaves this
        // width undefined.
        constrainAs.width = Dimension.fillToConstraints
        constrainAs.height = Dimension.wrapContent
    }
}
