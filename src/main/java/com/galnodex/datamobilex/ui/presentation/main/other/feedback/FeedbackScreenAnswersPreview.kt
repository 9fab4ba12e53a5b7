/*
 * Builds a FeedbackScreenContent preview from hand-made data. getPreviewScreenState wraps two
 * ReviewBlock questions in the USUAL screen state, and getPreviewViewModel supplies the view
 * model. AppScaffold in preview mode hosts the content. The list, bottom sheet and coroutine
 * states are remembered fresh for this composition and passed into the call.
 */
package com.galnodex.datamobilex.ui.presentation.main.other.feedback

import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.tooling.preview.Preview
import com.galnodex.datamobilex.domain.entities.review.ReviewAnswer
import com.galnodex.datamobilex.domain.entities.review.ReviewBlock
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.ui.base.view.AppScaffold
import com.galnodex.datamobilex.ui.base.view.rememberAppBottomSheetState

/**
 * Counterpart to FeedbackScreenNoAnswersPreview, with filled answer lists instead of an empty one.
 */
@Preview
@Composable
private fun FeedbackScreenAnswersPreview() {
    // AppThemePreview is the outer wrapper, so the scaffold and the screen draw with the same
    // theme the other previews use.
    AppThemePreview {
        // The scaffold gets isPreview = true, the same setting FeedbackScreenNoAnswersPreview
        // passes.
        AppScaffold(isPreview = true) {
            // The two blocks share their first two arguments and differ in title, flag, number and
            // answers, and each answer carries its own boolean. Each rememberCoroutineScope call
            // yields its own scope. The bottom sheet state and the coroutineScope argument
            // therefore run on separate scopes tied to this composition.
            FeedbackScreenContent(
                screenState = getPreviewScreenState(
                    screenState = FeedbackScreenState.ScreenState.USUAL,
                    blocks = listOf(
                        ReviewBlock(
                            1, 1, "Первый вопрос", false, 2,
                            listOf(
                                ReviewAnswer(1, 1, "Нет нужного функционала", listOf(3), false),
                                ReviewAnswer(2, 1, "Не понятная логика работы", listOf(3), false),
                                ReviewAnswer(3, 1, "Сложная настройка", listOf(3), false)
                            ),
                            null
                        ),
                        ReviewBlock(
                            1, 1, "Второй вопрос", true, 5,
                            listOf(
                                ReviewAnswer(1, 1, "Скорость работы", listOf(5), true),
                                ReviewAnswer(2, 1, "Удобное взаимодействие с интерфейсом", listOf(5), true),
                                ReviewAnswer(3, 1, "Легкая и быстрая настройка", listOf(5), false),
                                ReviewAnswer(3, 1, "Отсутствие ошибок и зависаний", listOf(5), true),
                                ReviewAnswer(3, 1, "Есть весь необходимый функционал", listOf(1, 2, 3, 4, 5), false)
                            ),
                            null
                        )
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
