package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

// Shows positive with negative, otherwise positive with neutral, otherwise the single button that is set.
@Composable
private fun CommitButtonsContent(
    modifier: Modifier = Modifier,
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
    // When every action is null, only the empty Box is drawn.
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // When positive and negative are both set, neutral is dropped, so three buttons never show
        // together.
        if (positive != null && negative != null) {
            PositiveNegativeButtons(
                positive = positive,
                negative = negative,
                positiveButtonStyle = positiveButtonStyle,
                negativeButtonStyle = negativeButtonStyle,
                isPositiveEnabled = isPositiveEnabled,
                isNegativeEnabled = isNegativeEnabled,
                orientationButtonBlock = orientationButtonBlock,
                positiveButtonIcon = positiveButtonIcon,
                negativeButtonIcon = negativeButtonIcon
            )
        } else if (positive != null && neutral != null) {
            // Neutral is drawn in the negative slot. Without its own style it falls back to
            // outlined, while negativeButtonStyle is not used here.
            PositiveNegativeButtons(
                positive = positive,
                negative = neutral,
                positiveButtonStyle = positiveButtonStyle,
                negativeButtonStyle = neutralButtonStyle ?: outlinedButtonStyle(),
                isPositiveEnabled = isPositiveEnabled,
                isNegativeEnabled = isNeutralEnabled,
                orientationButtonBlock = orientationButtonBlock,
                positiveButtonIcon = positiveButtonIcon,
                negativeButtonIcon = neutralButtonIcon
            )
        } else if (positive != null) {
            PositiveButton(
                modifier = Modifier.fillMaxWidth(),
                positive = positive,
                positiveButtonStyle = positiveButtonStyle,
                isPositiveEnabled = isPositiveEnabled,
                positiveButtonIcon = positiveButtonIcon
            )
        } else if (neutral != null) {
            // Without positive, neutral wins over negative, so a negative set alongside it is
            // never shown. It fills the width and gets the outlined style when none is given.
            NegativeButton(
                modifier = Modifier.fillMaxWidth(),
                negative = neutral,
                negativeButtonStyle = neutralButtonStyle ?: outlinedButtonStyle(),
                isNegativeEnabled = isNeutralEnabled,
                negativeButtonIcon = neutralButtonIcon
            )
        } else if (negative != null) {
            // Unlike neutral, the negative style is passed as given, with no outlined fallback.
            NegativeButton(
                modifier = Modifier.fillMaxWidth(),
                negative = negative,
                negativeButtonStyle = negativeButtonStyle,
                isNegativeEnabled = isNegativeEnabled,
                negativeButtonIcon = negativeButtonIcon
            )
        }
    }
}
