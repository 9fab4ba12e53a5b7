/*
 * Reports a measured width only when it differs from the width captured at construction: a stored
 * 1080 with a measured 720 calls setPagerWidth(720), while a measured 1080 does nothing.
 */
package com.galnodex.datamobilex.ui.presentation.welcome

import androidx.compose.ui.unit.IntSize

private class PagerWidthReporter(
    private val pagerWidth: Int?,
    private val setPagerWidth: (Int) -> Unit,
) : (IntSize) -> Unit {
    override fun invoke(size: IntSize) {
        val width = size.width
        if (pagerWidth == null || pagerWidth != width) {
            setPagerWidth(width)
        }
    }
}
