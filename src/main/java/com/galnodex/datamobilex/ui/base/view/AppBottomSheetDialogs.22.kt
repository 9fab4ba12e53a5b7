package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Chooses the button layout; any orientation other than HORIZONTAL falls through to the vertical
 * block.
 */
@Composable
private fun PositiveNegativeButtons(
    modifier: Modifier = Modifier,
    positive: Pair<String, () -> Unit>,
    negative: Pair<String, () -> Unit>,
    positiveButtonStyle: ButtonStyle,
    negativeButtonStyle: ButtonStyle,
    isPositiveEnabled: Boolean = true,
    isNegativeEnabled: Boolean = true,
    orientationButtonBlock: OrientationButtonBlock = OrientationButtonBlock.HORIZONTAL,
    positiveButtonIcon: (@Composable () -> Unit)? = null,
    negativeButtonIcon: (@Composable () -> Unit)? = null
) {
    // Arguments are passed by position. Positive and negative share the same types, so swapping
    // them still compiles; keep the order in step with the block signatures.
    if (orientationButtonBlock == OrientationButtonBlock.HORIZONTAL) {
        HorizontalButtonBlock(
            modifier,
            positive,
            negative,
            positiveButtonStyle,
            negativeButtonStyle,
            isPositiveEnabled,
            isNegativeEnabled,
            positiveButtonIcon,
            negativeButtonIcon
        )
    } else {
        VerticalButtonBlock(
            modifier,
            positive,
            negative,
            positiveButtonStyle,
            negativeButtonStyle,
            isPositiveEnabled,
            isNegativeEnabled,
            positiveButtonIcon,
            negativeButtonIcon
        )
    }
}

/**
 * Внутренний блок с кнопками Negative/Positive. Располагает кнопки по горизонтали:
 * - Negative слева
 * - Positive справа
 * Каждая кнопка занимает равную ширину (weight=1).
 *
 * Стиль и доступность контролируются флагами.
 */
@Composable
private fun HorizontalButtonBlock(
    modifier: Modifier = Modifier,
    positive: Pair<String, () -> Unit>,
    negative: Pair<String, () -> Unit>,
    positiveButtonStyle: ButtonStyle,
    negativeButtonStyle: ButtonStyle,
    isPositiveEnabled: Boolean = true,
    isNegativeEnabled: Boolean = true,
    positiveButtonIcon: (@Composable () -> Unit)? = null,
    negativeButtonIcon: (@Composable () -> Unit)? = null,
) {
    // The caller's modifier applies only to the row; each button starts from a fresh Modifier.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Declared first, so it sits on the start side. Each button gets half the row width, and
        // the two 4 dp paddings come out of those halves, leaving an 8 dp gap.
        NegativeButton(
            modifier = Modifier
                .weight(1f)
                .padding(end = 4.dp),
            pair = negative,
            style = negativeButtonStyle,
            isEnabled = isNegativeEnabled,
            icon = negativeButtonIcon
        )
        PositiveButton(
            modifier = Modifier
                .weight(1f)
                .padding(start = 4.dp),
            pair = positive,
            style = positiveButtonStyle,
            isEnabled = isPositiveEnabled,
            icon = positiveButtonIcon
        )
    }
}
