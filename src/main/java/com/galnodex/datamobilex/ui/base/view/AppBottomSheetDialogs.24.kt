package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.galnodex.datamobilex.common.utils.SingleEventHandler
import com.galnodex.datamobilex.theme.AppTheme

/**
 * The label comes from data.first, and data.second runs only through the shared handler, never
 * directly.
 */
@Composable
private fun NegativeButton(
    modifier: Modifier = Modifier,
    data: Pair<String, () -> Unit>,
    style: ButtonStyle? = null,
    enabled: Boolean = true,
    icon: (@Composable () -> Unit)? = null,
) {
    // remember keeps one handler per button across recompositions, so every tap goes through the
    // same instance; creating it in the body would give each recomposition a fresh handler.
    val singleEventHandler = remember { SingleEventHandler(300) }
    // A caller-supplied style replaces the default entirely, so it must handle the disabled look
    // itself; enabled is still passed on separately.
    AppButton(
        modifier = modifier,
        text = data.first,
        fillMaxWidth = true,
        onClick = { singleEventHandler.processEvent(data.second) },
        style = style ?: negativeOutlinedButtonStyle(enabled = enabled),
        leadingIcon = icon,
        enabled = enabled,
    )
}

@Composable
private fun PositiveButton(
    modifier: Modifier = Modifier,
    data: Pair<String, () -> Unit>,
    style: ButtonStyle? = null,
    enabled: Boolean = true,
    icon: (@Composable () -> Unit)? = null,
) {
    val singleEventHandler = remember { SingleEventHandler(300) }
    // Mirrors NegativeButton; only the default style differs (filled rather than outlined).
    AppButton(
        modifier = modifier,
        text = data.first,
        fillMaxWidth = true,
        onClick = { singleEventHandler.processEvent(data.second) },
        style = style ?: positiveFilledButtonStyle(enabled = enabled),
        leadingIcon = icon,
        enabled = enabled,
    )
}

/**
 * This preview and the matching info-sheet one use a longer message than the others to show
 * wrapping next to a single button.
 */
@DevicePreviews
@Composable
private fun PositiveCommitBottomSheetPreview() {
    AppTheme {
        // Filling the height and arranging to the bottom places the sheet at the screen's bottom
        // edge in the preview.
        Column(modifier = Modifier.fillMaxHeight(), verticalArrangement = Arrangement.Bottom) {
            AppCommitBottomSheet(
                data = BottomSheetData(
                    message = "Message doc imported, processed, uploaded, archived",
                    positiveData = Pair("Positive") {},
                )
            )
        }
    }
}

@DevicePreviews
@Composable
private fun NegativeCommitBottomSheetPreview() {
    AppTheme {
        Column(modifier = Modifier.fillMaxHeight(), verticalArrangement = Arrangement.Bottom) {
            AppCommitBottomSheet(
                data = BottomSheetData(
                    message = "Message",
                    negativeData = Pair("Negative") {},
                )
            )
        }
    }
}

@DevicePreviews
@Composable
private fun PositiveNegativeCommitBottomSheetPreview() {
    AppTheme {
        Column(modifier = Modifier.fillMaxHeight(), verticalArrangement = Arrangement.Bottom) {
            AppCommitBottomSheet(
                data = BottomSheetData(
                    message = "Message",
                    positiveData = Pair("Positive") {},
                    negativeData = Pair("Negative") {},
                )
            )
        }
    }
}

@DevicePreviews
@Composable
private fun PositiveCommitInfoBottomSheetPreview() {
    AppTheme {
        Column(modifier = Modifier.fillMaxHeight(), verticalArrangement = Arrangement.Bottom) {
            AppCommitInfoBottomSheet(
                data = BottomSheetData(
                    message = "Message doc imported, processed, uploaded, archived",
                    positiveData = Pair("Positive") {},
                )
            )
        }
    }
}

@DevicePreviews
@Composable
private fun NegativeCommitInfoBottomSheetPreview() {
    AppTheme {
        Column(modifier = Modifier.fillMaxHeight(), verticalArrangement = Arrangement.Bottom) {
            AppCommitInfoBottomSheet(
                data = BottomSheetData(
                    message = "Message",
                    negativeData = Pair("Negative") {},
                )
            )
        }
    }
}
