/*
 * Pins a layout child to its parent's bottom edge, spanning the parent's full width.
 */
package com.galnodex.datamobilex.ui.presentation.doc.commit_art

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

object BottomBarConstraints : (ConstrainScope) -> Unit {
    override fun invoke(ref: ConstrainScope) {
        with(ref) {
            linkTo(start = parent.start, end = parent.end)
            bottom.linkTo(parent.bottom)
            // fillToConstraints makes the width equal the start-to-end span linked above.
            width = Dimension.fillToConstraints
            height = Dimension.wrapContent
        }
    }
}
