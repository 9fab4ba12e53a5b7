/*
 * Renders the commit sheet with arbitrary content, passing the data's state, icon and content
 * through unchanged. Each present positive or negative button is rewrapped so that a press stores
 * Commit.Positive or Commit.Negative in the shared clickState before the caller's callback runs.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState.BottomSheetSelectState
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState.Content

/**
 * Контент [Content.CommitWithContent]: шит с commit-кнопками и произвольным содержимым (`data.content`).
 */
internal class CommitWithContentContent(
    private val data: Content.CommitWithContent,
    private val clickState: MutableState<BottomSheetSelectState>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        CommitBottomSheetWithContent(
            state = data.dataState,
            title = data.title,
            question = data.question,
            icon = data.icon,
            positive = data.positive?.let {
                // The wrapper is remembered with clickState and data as keys. Recompositions get
                // the same lambda instance until either key changes, and a new data object
                // produces a new wrapper that captures that object's callback.
                it.first to remember(clickState, data) {
                    {
                        clickState.value = BottomSheetSelectState.Commit.Positive
                        it.second.invoke()
                    }
                }
            },
            negative = data.negative?.let {
                // Uses the same keys as the positive wrapper, so both wrappers are rebuilt
                // together when data changes.
                it.first to remember(clickState, data) {
                    {
                        clickState.value = BottomSheetSelectState.Commit.Negative
                        it.second.invoke()
                    }
                }
            },
            positiveButtonStyle = data.positiveButtonStyle,
            negativeButtonStyle = data.negativeButtonStyle,
            orientationButtonBlock = data.orientationButtonBlock,
            positiveButtonIcon = data.positiveButtonIcon,
            negativeButtonIcon = data.negativeButtonIcon,
            content = data.content
        )
    }
}
