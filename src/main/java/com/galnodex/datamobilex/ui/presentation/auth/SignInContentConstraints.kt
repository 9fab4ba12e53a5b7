/*
 * Pins the sign-in content to the top of its parent and centers it horizontally. It spans the
 * parent's full width, while its height follows its content.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

internal object SignInContentConstraints : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(constrainAs.parent.top)
        constrainAs.centerHorizontallyTo(constrainAs.parent)
        constrainAs.width = Dimension.matchParent
        constrainAs.height = Dimension.wrapContent
    }
}
