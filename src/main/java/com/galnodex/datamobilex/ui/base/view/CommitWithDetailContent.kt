/*
 * Renders the commit sheet with a detail block and up to three buttons: positive, neutral and
 * negative. Texts, styles, icons and the key-listening flag are forwarded unchanged. Unlike the
 * other commit contents it records no click choice, and each button's callback is only wrapped in
 * a remembered lambda that calls it.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState.Content

/**
 * Контент [Content.CommitWithDetail]: commit-шит с дополнительным текстовым блоком.
 */
internal class CommitWithDetailContent(
    private val data: Content.CommitWithDetail
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        CommitBottomSheetWithDetail(
            title = data.title,
            question = data.question,
            detail = data.detail,
            positive = data.positive?.let {
                // The pair itself is the key, so the wrapper is rebuilt only when a pair that is
                // not equal arrives; an equal pair reuses the earlier lambda. The neutral and
                // negative buttons below follow the same rule.
                it.first to remember(it) {
                    {
                        it.second.invoke()
                    }
                }
            },
            neutral = data.neutral?.let {
                it.first to remember(it) {
                    {
                        it.second.invoke()
                    }
                }
            },
            negative = data.negative?.let {
                it.first to remember(it) {
                    {
                        it.second.invoke()
                    }
                }
            },
            text = data.text,
            positiveButtonStyle = data.positiveButtonStyle,
            neutralButtonStyle = data.neutralButtonStyle,
            negativeButtonStyle = data.negativeButtonStyle,
            positiveButtonIcon = data.positiveButtonIcon,
            neutralButtonIcon = data.neutralButtonIcon,
            negativeButtonIcon = data.negativeButtonIcon,
            isNeedListenKeysForButtonActions = data.isNeedListenKeysForButtonActions
        )
    }
}
