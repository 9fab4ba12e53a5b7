/*
 * Previews FeedbackScreenContent in the USUAL state with a single ReviewBlock whose answer list is
 * empty and whose Int argument is null. It is built the same way as FeedbackScreenAnswersPreview:
 * the preview view model, the preview scaffold and freshly remembered list, sheet and scope
 * states.
 */
package com.galnodex.datamobilex.ui.presentation.main.other.feedback

import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.tooling.preview.Preview
import com.galnodex.datamobilex.domain.entities.review.ReviewBlock
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.ui.base.view.AppScaffold
import com.galnodex.datamobilex.ui.base.view.rememberAppBottomSheetState

@Preview
@Composable
private fun FeedbackScreenNoAnswersPreview() {
    AppThemePreview {
        AppScaffold(isPreview = true) {
            // As in the answers preview, the two rememberCoroutineScope calls give the bottom
            // sheet state and the coroutineScope argument distinct scopes.
            FeedbackScreenContent(
                screenState = getPreviewScreenState(
                    screenState = FeedbackScreenState.ScreenState.USUAL,
                    blocks = listOf(
                        ReviewBlock(1, 1, "Общая оценка", false, null, emptyList(), null)
                    )
                ),
                viewModel = getPreviewViewModel(),
                lazyListState = rememberLazyListState(),
                bottomSheetState = rememberAppBottomSheetState(rememberCoroutineScope()),
                coroutineScope = rememberCoroutineScope()
            )
        }
    }
}
