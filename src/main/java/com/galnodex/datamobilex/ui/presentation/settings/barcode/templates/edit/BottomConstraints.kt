/*
 * Provides a ConstraintLayout constraint block that pins a child to the parent's bottom edge and
 * stretches it from start to end, with height taken from its content.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

/**
 * Ограничения для нижней панели — занимает всю ширину и прилипает к низу.
 */
internal object BottomConstraints : (ConstrainScope) -> Unit {
    override fun invoke(constraints: ConstrainScope) {
        constraints.linkTo(constraints.parent.start, constraints.parent.end)
        constraints.bottom.linkTo(constraints.parent.bottom)
        // With fillToConstraints, the width follows the start and end links rather than the
        // content.
        constraints.width = Dimension.fillToConstraints
        constraints.height = Dimension.wrapContent
    }
}
