/*
 * Fills the space between the bottom of the tabs reference and the top of the footer reference
 * across the parent's full width, with both dimensions stretched to these constraints.
 */
package com.galnodex.datamobilex.ui.presentation.auth.cloud.account

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

private fun TabsFooterConstraints(
    tabsRef: ConstrainedLayoutReference,
    footerRef: ConstrainedLayoutReference
): ConstrainScope.() -> Unit = {
    linkTo(parent.start, parent.end)
    linkTo(tabsRef.bottom, footerRef.top)
    width = Dimension.fillToConstraints
    height = Dimension.fillToConstraints
}
