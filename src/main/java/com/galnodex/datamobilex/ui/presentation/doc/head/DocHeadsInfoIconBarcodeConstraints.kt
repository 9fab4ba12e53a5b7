/*
 * Constraints that stretch an element from the parent's start to 8 dp before the barcode icon,
 * vertically centered in the parent.
 */
package com.galnodex.datamobilex.ui.presentation.doc.head

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

/**
 * fillToConstraints limits the width to that span, so the content cannot run under the icon.
 */
internal fun docHeadsInfoIconBarcodeConstraints(iconBarcode: ConstrainedLayoutReference): ConstrainScope.() -> Unit =  {
    top.linkTo(parent.top)
    start.linkTo(parent.start)
    bottom.linkTo(parent.bottom)

    end.linkTo(iconBarcode.start, 8.dp)

    width = Dimension.fillToConstraints
    height = Dimension.wrapContent
}
