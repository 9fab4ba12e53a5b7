/*
 * Pins a block to the parent's bottom edge, stretched between its start and end, with its height
 * sized to its content.
 */
package com.galnodex.datamobilex.ui.presentation.auth.cloud.account

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

private val BottomConstraints: ConstrainScope.() -> Unit = {
    linkTo(parent.start, parent.end)
    bottom.linkTo(parent.bottom)
    width = Dimension.fillToConstraints
    height = Dimension.wrapContent
}
