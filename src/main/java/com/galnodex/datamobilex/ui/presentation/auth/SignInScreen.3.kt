package com.galnodex.datamobilex.ui.presentation.auth

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.theme.UiMode
import com.galnodex.datamobilex.theme.LocalUiState

/**
 * Modes not listed in the when below fall to the empty branch, so nothing is shown for them. A
 * change of mode animates between the layouts.
 */
@Composable
private fun OrientationBody(
    modifier: Modifier,
    logo: @Composable (Modifier) -> Unit,
    userActions: @Composable (Modifier) -> Unit
) {
    // Анимированный выбор вариантов компоновки:
    AnimatedContent(
        targetState = LocalUiState.current.mode,
        label = "",
        modifier = modifier
    ) { mode ->
        when (mode) {
            // Вертикальная:
            UiMode.PHONE_PORTRAIT,
            UiMode.TABLET_PORTRAIT,
            UiMode.TABLET_LANDSCAPE -> {
                // Tablet landscape also stacks vertically. Only phone landscape is split side by
                // side.
                VerticalBody(
                    logo = logo,
                    userActions = userActions,
                )
            }

            // Горизонтальная:
            UiMode.PHONE_LANDSCAPE -> {
                HorizontalBody(
                    logo = logo,
                    userActions = userActions,
                )
            }

            else -> {}
        }
    }
}

// Вариант компоновки для горизонтальной ориентации (телефоны)
@Composable
private fun HorizontalBody(
    modifier: Modifier = Modifier,
    logo: @Composable (Modifier) -> Unit,
    userActions: @Composable (Modifier) -> Unit
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Слева ел лого:
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .weight(1f),
            contentAlignment = Alignment.Center
        ) {
            // The logo height is fixed at 160dp whatever the half's height, and the Box centers
            // it.
            logo(Modifier.height(160.dp))
        }

        // Both halves have weight 1f, so they split what remains after this 24dp gap: in an
        // 800dp-wide row each half gets 388dp.
        Spacer(Modifier.width(24.dp))

        // Справа элементы управления:
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .weight(1f),
            contentAlignment = Alignment.Center
        ) {
            // No size is imposed here. The actions take their own size and are centered in the
            // right half.
            userActions(Modifier)
        }
    }
}
