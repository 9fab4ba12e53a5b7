package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.common.utils.SingleEventHandler

@Composable
private fun VerticalButtonBlock(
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
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(space = 8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // The negative button is placed above the positive one, each spanning the full width with
        // 8dp between them.
        NegativeButton(
            modifier = Modifier
                .fillMaxWidth()
                .padding(end = 4.dp),
            pair = negative,
            style = negativeButtonStyle,
            enabled = isNegativeEnabled,
            icon = negativeButtonIcon
        )

        PositiveButton(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 4.dp),
            pair = positive,
            style = positiveButtonStyle,
            enabled = isPositiveEnabled,
            icon = positiveButtonIcon,
        )
    }
}

@Composable
private fun VerticalButtonListBlock(
    modifier: Modifier = Modifier,
    buttons: List<BottomSheetButton>
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(space = 8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        buttons.forEach() { button ->
            val singleEvent = remember { SingleEventHandler(300L) }
            AppButton(
                modifier = Modifier
                    .fillMaxWidth(),
                text = button.text,
                style = button.style ?: positiveFilledButtonStyle(enabled = button.isEnabled),
                enabled = button.isEnabled,
                onClick = { singleEvent.processEvent(button.onClick) },
                icon = button.icon,
            )
        }
    }
}
