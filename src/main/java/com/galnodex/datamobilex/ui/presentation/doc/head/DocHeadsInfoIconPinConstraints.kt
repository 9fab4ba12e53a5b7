/*
 * Places an element 16 dp before the pin icon's start, vertically centered in the parent; with no
 * start link or width set, its width wraps its content.
 */
package com.galnodex.datamobilex.ui.presentation.doc.head

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal fun docHeadsInfoIconPinConstraints(iconPin: ConstrainedLayoutReference): ConstrainScope.() -> Unit =  {
    top.linkTo(parent.top)
    end.linkTo(iconPin.start, margin = 16.dp)
    bottom.linkTo(parent.bottom)
}
