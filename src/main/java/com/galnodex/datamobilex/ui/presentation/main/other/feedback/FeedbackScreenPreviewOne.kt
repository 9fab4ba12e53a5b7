package com.galnodex.datamobilex.ui.presentation.main.other.feedback

import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.tooling.preview.Preview
import com.galnodex.datamobilex.domain.entities.review.ReviewBlock
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.ui.base.view.AppScaffold

/**
 * Private, so only the Compose preview tooling renders it.
 */
@Preview
@Composable
private fun FeedbackScreenPreviewOne() {
    AppThemePreview {
        AppScaffold(isPreview = true) {
            // The USUAL state with one block whose answer list is empty and whose fifth and last
            // arguments are null.
            FeedbackScreenContent(
                state = getPreviewScreenState(
                    screenState = FeedbackScreenState.ScreenState.USUAL,
                    reviewBlocks = listOf(
                        ReviewBlock(1, 1, "Общая оценка", false, null, emptyList(), null)
                    )
                ),
                viewModel = getPreviewViewModel(),
                listState = rememberLazyListState(),
                bottomSheetState = bottomSheetState,
                scope = rememberCoroutineScope()
            )
        }
    }
}
