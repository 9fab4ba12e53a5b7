/*
 * Renders a Commit bottom sheet as a composable lambda object by forwarding each field of
 * Content.Commit to CommitBottomSheet. Each button pair that is present becomes its first element
 * plus a callback object. That callback records the choice in the shared clickState and then runs
 * the pair's own action.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState.BottomSheetSelectState
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState.Content

internal class AppBottomSheetStateGetCommitWithText(
    private val data: Content.Commit,
    private val clickState: MutableState<BottomSheetSelectState>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        CommitBottomSheet(
            title = data.title,
            question = data.question,
            positive = data.positive?.let {
                // The remember call is keyed on clickState and data, so the same callback instance
                // survives recomposition and is rebuilt only when either key changes.
                it.first to remember(clickState, data) {
                    AppBottomSheetStateGetCommitWithTextPositive(clickState, data)
                }
            },
            neutral = data.neutral?.let {
                it.first to remember(clickState, data) {
                    AppBottomSheetStateGetCommitWithTextNeutral(clickState, data)
                }
            },
            negative = data.negative?.let {
                it.first to remember(clickState, data) {
                    AppBottomSheetStateGetCommitWithTextNegative(clickState, data)
                }
            },
            text = data.text,
            positiveButtonStyle = data.positiveButtonStyle,
            neutralButtonStyle = data.neutralButtonStyle,
            negativeButtonStyle = data.negativeButtonStyle,
            positiveButtonIcon = data.positiveButtonIcon,
            negativeButtonIcon = data.negativeButtonIcon,
            neutralButtonIcon = data.neutralButtonIcon,
            isNeedListenKeysForButtonActions = data.isNeedListenKeysForButtonActions
        )
    }
}
