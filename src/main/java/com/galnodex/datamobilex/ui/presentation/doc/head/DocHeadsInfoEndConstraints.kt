/*
 * Constraints that pin an element to the parent's end edge, vertically centered between top and
 * bottom.
 */
package com.galnodex.datamobilex.ui.presentation.doc.head

import androidx.constraintlayout.compose.ConstrainScope

internal val docHeadsInfoEndConstraints: ConstrainScope.() -> Unit = {
    top.linkTo(parent.top)
    end.linkTo(parent.end)
    bottom.linkTo(parent.bottom)
}
