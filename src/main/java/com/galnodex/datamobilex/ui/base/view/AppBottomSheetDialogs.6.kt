package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Shows an optional question above the commit buttons. Every button argument, style, flag and icon
 * is passed to CommitButtonsContent unchanged.
 */
@Composable
fun BottomContentSheet(
    question: String? = null,
    positive: Pair<String, () -> Unit>? = null,
    neutral: Pair<String, () -> Unit>? = null,
    negative: Pair<String, () -> Unit>? = null,
    positiveButtonStyle: ButtonStyle? = null,
    neutralButtonStyle: ButtonStyle? = null,
    negativeButtonStyle: ButtonStyle? = null,
    isPositiveEnabled: Boolean = true,
    isNeutralEnabled: Boolean = true,
    isNegativeEnabled: Boolean = true,
    positiveButtonIcon: @Composable (() -> Unit)? = null,
    neutralButtonIcon: @Composable (() -> Unit)? = null,
    negativeButtonIcon: @Composable (() -> Unit)? = null,
    orientationButtonBlock: OrientationButtonBlock = OrientationButtonBlock.HORIZONTAL
) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // A null question adds nothing, so the column holds only the button row.
        question?.let { QuestionContent(it) }
        // Buttons span the full width and sit 8 dp below the question, or 8 dp below the top of
        // the column when there is no question.
        CommitButtonsContent(
            Modifier
                .fillMaxWidth()
                .padding(top = 8.dp),
            positive = positive,
            neutral = neutral,
            negative = negative,
            positiveButtonStyle = positiveButtonStyle,
            neutralButtonStyle = neutralButtonStyle,
            negativeButtonStyle = negativeButtonStyle,
            isPositiveEnabled = isPositiveEnabled,
            isNeutralEnabled = isNeutralEnabled,
            isNegativeEnabled = isNegativeEnabled,
            positiveButtonIcon = positiveButtonIcon,
            neutralButtonIcon = neutralButtonIcon,
            negativeButtonIcon = negativeButtonIcon,
            orientationButtonBlock = orientationButtonBlock
        )
    }
}

@Composable
fun ActionBottomSheet(
    title: String,
    question: String? = null,
    buttons: List<BottomSheetButton>,
    icon: @Composable (() -> Unit)? = null,
    content: @Composable () -> Unit
) {
    // The title and icon form the header, and the question and buttons go in the bottom slot.
    TitleBottomSheetContent(
        icon = icon,
        title = title,
        bottomContent = {
           BottomContentSheet(question, buttons)
        },
        mainContent = content
    )
}
