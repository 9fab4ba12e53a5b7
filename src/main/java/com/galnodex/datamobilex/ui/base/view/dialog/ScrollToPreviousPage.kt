/*
 * Animates the pager back one page, and does nothing when it cannot scroll backward.
 */
package com.galnodex.datamobilex.ui.base.view.dialog

import androidx.compose.foundation.pager.PagerState

internal suspend fun scrollToPreviousPage(pagerState: PagerState) {
    if (pagerState.canScrollBackward) {
        pagerState.animateScrollToPage(pagerState.currentPage - 1)
    }
}
