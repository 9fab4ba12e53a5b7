/*
 * Shows a floating radial menu of document actions over a tappable backdrop. A close button sits
 * at the center of a CircularLayout, and each action button is placed on an arc with a 128dp
 * radius. Each action button records its own laid-out position and size, starts drawn over the
 * center button, then springs out to its slot. Tapping the center button sets the shared isClosed
 * flag, which animates every button back to the center; only the last button then reports the
 * close to the caller.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onPlaced
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.regulator.DocAction
import com.galnodex.datamobilex.common.regulator.DocAction.Companion.getIcon
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.docActionPinned
import com.galnodex.datamobilex.theme.docActionUnload
import com.galnodex.datamobilex.theme.docActionUnpinned
import com.galnodex.datamobilex.ui.base.view.RoundButton
import com.galnodex.datamobilex.ui.base.view.layout.circular.CircularLayout
import com.galnodex.datamobilex.ui.base.view.layout.circular.CircularLayoutAngle
import com.galnodex.datamobilex.ui.base.view.layout.circular.CircularLayoutRange
import com.galnodex.datamobilex.ui.base.view.layout.circular.rememberCircularLayoutState
import com.galnodex.datamobilex.ui.presentation.doc.DocFavoriteActionItem
import kotlin.math.roundToInt

/**
 * Компонент плавающего меню действий документа.
 * @param modifier - Модификатор расположения на экране.
 * @param actions - Список действий, доступных для выбора пользователем.
 * @param onActionClicked - Обратный вызов, вызываемый при выборе действия из меню. Передает выбранное [DocFavoriteActionItem].
 * @param onCloseClicked - Обратный вызов, вызываемый при закрытии меню без выбора действия.
 *
 */
@Composable
fun DocFavoriteActionContent(
    modifier: Modifier,
    actions: List<DocFavoriteActionItem>,
    onActionClicked: (DocFavoriteActionItem) -> Unit,
    onCloseClicked: () -> Unit,
) {
    // Shared by the LaunchedEffect of every action item, and only the center button sets it.
    // Nothing here resets it to false, so once collapsing starts the menu stays collapsed until
    // the caller removes it.
    var isClosed by remember { mutableStateOf(false) }

    // A tap on the backdrop outside the buttons calls onCloseClicked at once, without the collapse
    // animation.
    Box(
        modifier = Modifier.clickable(onClick = onCloseClicked).then(modifier),
        contentAlignment = Alignment.TopStart,
    ) {
        // Fills the Box and pushes the row to the bottom, centered horizontally, which anchors the
        // menu at the bottom center of the area.
        Column(
            modifier = Modifier.matchParentSize(),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Row(
                modifier = Modifier.padding(8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // Action items read centerPosition and centerSize from this state to find where
                // the center button was laid out.
                val state = rememberCircularLayoutState()

                CircularLayout(
                    modifier = Modifier,
                    state = state,
                    angles = CircularLayoutRange(
                        CircularLayoutAngle.Left,
                        CircularLayoutAngle.Right,
                    ),
                    radius = 128.dp,
                ) {
                    centerItem {
                        // This only starts the collapse. The caller is told later, when the last
                        // action item finishes animating.
                        CloseButton(onClick = { isClosed = true })
                    }
                    // With an empty actions list no item ever reaches the close branch, so only a
                    // backdrop tap reports a close.
                    artItems(actions.size) { index ->
                        val item = actions[index]
                        // Until the layout reports the center's position and size, the action
                        // buttons are not composed at all.
                        state.centerPosition?.let { cPos ->
                            state.centerSize?.let { cSize ->
                                val pos = remember { mutableStateOf<IntOffset?>(null) }
                                // pos and size hold this item's own placement in its parent and
                                // its measured size. Both stay null until the first layout pass,
                                // and the offset formula below falls back to 0 and 2 while they
                                // are null.
                                val size = remember { mutableStateOf<IntSize?>(null) }

                                // Смещение элемента к центру раскладки (исходное положение для анимации)
                                val offset = Offset(
                                    x = (cPos.x + cSize.width / 2 - (pos.value?.x ?: 0) - (size.value?.width
                                        ?: 2) / 2).toFloat(),
                                    y = (cPos.y + cSize.height / 2 - (pos.value?.y ?: 0) - (size.value?.height
                                        ?: 2) / 2).toFloat(),
                                )

                                // The offset moves the item's center onto the center button's
                                // center. Example: center at (100,200) sized 48x48, item at
                                // (20,100) sized 48x48, giving x = 100+24-20-24 = 80 and y =
                                // 200+24-100-24 = 100. This places the item at (100,200), right
                                // over the close button. The Animatable is rebuilt whenever pos or
                                // size change, so it restarts from the offset computed from the
                                // fresh values.
                                val animatedOffset = remember(pos.value, size.value) {
                                    Animatable(offset, Offset.VectorConverter)
                                }

                                // Restarts when closing begins or when this item's measurements
                                // change.
                                LaunchedEffect(isClosed, pos.value, size.value) {
                                    if (!isClosed) {
                                        if (pos.value != null && size.value != null) {
                                            // Waits until both measurements exist, so the spring
                                            // (damping 0.5, stiffness 400) only runs toward the
                                            // slot from an offset built on real values.
                                            animatedOffset.animateTo(Offset.Zero, spring(0.5f, 400f))
                                        }
                                    } else {
                                        // A 300 ms tween with no delay brings the item back over
                                        // the center button.
                                        animatedOffset.animateTo(offset, tween(300, 0, FastOutLinearInEasing))

                                        // All items start the same 300 ms tween together, so only
                                        // the last index calls onCloseClicked, and the caller
                                        // hears of the close once.
                                        if (index == actions.size - 1) onCloseClicked()
                                    }
                                }

                                // Alpha stays 0 until onPlaced has recorded a position, so the
                                // button is hidden before the offset that puts it over the center
                                // is applied. The lambda form of offset reads the animated value
                                // during placement, so animation frames re-place the button
                                // without recomposing it.
                                Box(
                                    modifier = Modifier
                                        .alpha(if (pos.value == null) 0f else 1f)
                                        .onSizeChanged { size.value = it }
                                        .onPlaced {
                                            val position = it.positionInParent()
                                            pos.value = IntOffset(position.x.roundToInt(), position.y.roundToInt())
                                        }
                                        .offset {
                                            IntOffset(
                                                animatedOffset.value.x.roundToInt(),
                                                animatedOffset.value.y.roundToInt(),
                                            )
                                        },
                                    contentAlignment = Alignment.TopStart,
                                ) {
                                    // Choosing an action reports the item but does not collapse
                                    // the menu; closing is left to the caller.
                                    FavoriteActionButton(item = item) {
                                        onActionClicked(item)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Компонент кнопки действия.
 * @param item - Объект для получения иконки.
 * @param onClick - Обработчик клика по иконке.
 */
@Composable
internal fun FavoriteActionButton(
    item: DocFavoriteActionItem,
    onClick: () -> Unit
) {
    // A white round 48dp button with 8dp padding; the icon comes from the action and its tint from
    // getIconColor.
    RoundButton(
        modifier = Modifier.size(48.dp),
        contentPadding = PaddingValues(8.dp),
        iconId = item.action.getIcon(),
        iconColor = getIconColor(item.action),
        background = Color.White,
        onClick = onClick
    )
}

/**
 * Maps the pin, unpin and unload actions to their theme colors. Every other DocAction falls back
 * to the theme's primary color.
 */
@Composable
private fun getIconColor(action: DocAction) = when (action) {
    DocAction.PinDoc.Unpin -> MaterialTheme.colors.docActionPinned
    DocAction.PinDoc.Pin -> MaterialTheme.colors.docActionUnpinned
    DocAction.UnloadDoc -> MaterialTheme.colors.docActionUnload
    else -> MaterialTheme.colors.primary
}

/**
 * Компонент кнопки закрытия меню.
 * @param onClick - Обработчик клика по иконке.
 */
@Composable
internal fun CloseButton(onClick: () -> Unit) {
    // The inverse of the action buttons: a primary-colored background with a white icon.
    RoundButton(
        modifier = Modifier.size(48.dp),
        contentPadding = PaddingValues(8.dp),
        iconId = R.drawable.icon_close,
        iconColor = Color.White,
        background = MaterialTheme.colors.primary,
        onClick = onClick
    )
}

/**
 * Each preview shows the menu with a different number of actions, from one to six.
 */
@Preview
@Composable
private fun DocFavoriteActionContent1Preview() {
    AppThemePreview {
        DocFavoriteActionContent(
            modifier = Modifier.fillMaxSize(),
            actions = getActionItems(1),
            onActionClicked = {},
            onCloseClicked = {}
        )
    }
}

@Preview
@Composable
private fun DocFavoriteActionContent2Preview() {
    AppThemePreview {
        DocFavoriteActionContent(
            modifier = Modifier.fillMaxSize(),
            actions = getActionItems(2),
            onActionClicked = {},
            onCloseClicked = {}
        )
    }
}

@Preview
@Composable
private fun DocFavoriteActionContent3Preview() {
    AppThemePreview {
        DocFavoriteActionContent(
            modifier = Modifier.fillMaxSize(),
            actions = getActionItems(3),
            onActionClicked = {},
            onCloseClicked = {}
        )
    }
}

@Preview
@Composable
private fun DocFavoriteActionContent4Preview() {
    AppThemePreview {
        DocFavoriteActionContent(
            modifier = Modifier.fillMaxSize(),
            actions = getActionItems(4),
            onActionClicked = {},
            onCloseClicked = {}
        )
    }
}

@Preview
@Composable
private fun DocFavoriteActionContent5Preview() {
    AppThemePreview {
        DocFavoriteActionContent(
            modifier = Modifier.fillMaxSize(),
            actions = getActionItems(5),
            onActionClicked = {},
            onCloseClicked = {}
        )
    }
}

@Preview
@Composable
private fun DocFavoriteActionContent6Preview() {
    AppThemePreview {
        DocFavoriteActionContent(
            modifier = Modifier.fillMaxSize(),
            actions = getActionItems(6),
            onActionClicked = {},
            onCloseClicked = {}
        )
    }
}

/**
 * Wraps every DocAction.all() entry before keeping the first size items. A size larger than the
 * list returns all of them, and a negative size makes take throw IllegalArgumentException.
 */
internal fun getActionItems(size: Int): List<DocFavoriteActionItem> =
    DocAction.all().map { DocFavoriteActionItem(it) }.take(size)
