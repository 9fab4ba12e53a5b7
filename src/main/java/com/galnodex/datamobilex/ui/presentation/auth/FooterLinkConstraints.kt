/*
 * Centers a footer element vertically in its parent. Horizontally, it sits between the end of the
 * license reference and the start of the settings reference.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class FooterLinkConstraints(
    private val licenseRef: ConstrainedLayoutReference,
    private val settingsRef: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        // Keeps 8 dp from each neighbour, and the 0.5 bias splits any leftover horizontal space
        // equally between the two sides.
        constrainAs.linkTo(
            top = constrainAs.parent.top,
            bottom = constrainAs.parent.bottom,
            start = licenseRef.end,
            end = settingsRef.start,
            startMargin = 8.dp,
            endMargin = 8.dp,
            horizontalBias = 0.5f
        )
    }
}
