package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

/**
 * Ограничения для основного содержимого — растягивает его по ширине родителя
 * и по высоте от верха родителя до верха footer.
 */
internal class FooterConstraints(private val footerRef: ConstrainedLayoutReference) :
    (ConstrainScope) -> Unit {

    override fun invoke(constraints: ConstrainScope) {
        constraints.linkTo(constraints.parent.start, constraints.parent.end)
        // Linking the bottom to footerRef.top, with fillToConstraints height, makes the content
        // end where the footer begins instead of sliding under it.
        constraints.linkTo(constraints.parent.top, footerRef.top)
        constraints.width = Dimension.fillToConstraints
        constraints.height = Dimension.fillToConstraints
    }
}
