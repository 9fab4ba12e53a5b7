/*
 * Animates the pager forward one page, and does nothing when it cannot scroll forward.
 */
package com.galnodex.datamobilex.ui.base.view.dialog

import androidx.compose.foundation.pager.PagerState

internal suspend fun scrollToNextPage(pagerState: PagerState) {
    if (pagerState.canScrollForward) {
        pagerState.animateScrollToPage(pagerState.currentPage + 1)
    }
}
