/*
 * Constraint block that spans the parent's width, anchors to the parent's bottom and takes only
 * the height its content needs.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter_setup

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

private object FooterBottomConstraints : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.linkTo(scope.parent.start, scope.parent.end, bias = 0f)
        scope.bottom.linkTo(scope.parent.bottom)
        scope.width = Dimension.fillToConstraints
        scope.height = Dimension.wrapContent
    }
}
