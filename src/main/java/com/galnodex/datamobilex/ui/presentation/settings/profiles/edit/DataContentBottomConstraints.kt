/*
 * Stateless constraint block that pins an element to the parent's bottom edge. It stretches the
 * element between the parent's start and end, while its height follows its own content.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

internal object DataContentBottomConstraints : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.linkTo(start = constrainAs.parent.start, end = constrainAs.parent.end)
        constrainAs.bottom.linkTo(constrainAs.parent.bottom)
        constrainAs.width = Dimension.fillToConstraints
        constrainAs.height = Dimension.wrapContent
    }
}
