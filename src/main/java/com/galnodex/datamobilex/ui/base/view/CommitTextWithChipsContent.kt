/*
 * Renders the text-and-chips commit sheet. Each positive or negative button that is present gets a
 * new callback: a press first stores which button was chosen in the shared clickState, then runs
 * the caller's action. Texts, chip values, styles, icons and button orientation are passed through
 * unchanged.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState.BottomSheetSelectState
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState.Content

/**
 * Контент [Content.CommitTextWithChips]: commit-шит с текстом и чипами значений.
 */
internal class CommitTextWithChipsContent(
    private val data: Content.CommitTextWithChips,
    private val clickState: MutableState<BottomSheetSelectState>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        CommitBottomSheetWithChips(
            title = data.title,
            question = data.question,
            positive = data.positive?.let {
                // A null pair stays null. Otherwise the label is kept and the callback becomes one
                // that sets Commit.Positive before calling the original. This wrapper is created
                // anew on every composition.
                it.first to {
                    clickState.value = BottomSheetSelectState.Commit.Positive
                    it.second.invoke()
                }
            },
            negative = data.negative?.let {
                it.first to {
                    clickState.value = BottomSheetSelectState.Commit.Negative
                    it.second.invoke()
                }
            },
            text = data.text,
            textValues = data.textValues,
            positiveButtonStyle = data.positiveButtonStyle,
            negativeButtonStyle = data.negativeButtonStyle,
            orientationButtonBlock = data.orientationButtonBlock,
            positiveButtonIcon = data.positiveButtonIcon,
            negativeButtonIcon = data.negativeButtonIcon
        )
    }
}
