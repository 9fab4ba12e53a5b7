/*
 * Constraint block that pins an element to the parent's bottom edge, stretched between the
 * parent's start and end, with its height taken from its content.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

internal object ConstrainBottomToParent : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) = with(scope) {
        linkTo(start = parent.start, end = parent.end, bias = 0f)
        bottom.linkTo(parent.bottom)
        width = Dimension.fillToConstraints
        height = Dimension.wrapContent
    }
}
