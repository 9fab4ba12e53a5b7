/*
 * Draws a round scan button whose position in pixels lives in a state object shared with the
 * caller, and picks its gesture handling from that state's button mode. In usual mode a tap
 * detector reports press, release and tap, and a timer started on each press can switch the state
 * to edit. In edit mode a drag detector moves the button and writes the new position back into the
 * state. The position is clamped to the screen both while dragging and when the button is placed,
 * so an out-of-range value from outside never draws the button off screen.
 */
package com.galnodex.datamobilex.ui.base.view

import android.content.res.Configuration.UI_MODE_TYPE_NORMAL
import android.util.DisplayMetrics
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.elevation
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * Плавающая кнопка сканирования.
 *
 * В обычном состоянии нажатие сообщает [onScanAction], отпускание [onKeyAction], касание без
 * удержания [onClick]. Удержание дольше [SoftFloatingScanButtonState.timeoutForEditState] переводит
 * кнопку в режим редактирования, в котором её можно перетащить; по окончании перетаскивания
 * позиция передаётся в [onDragDone] и кнопка возвращается в обычное состояние. Каждая смена
 * состояния кнопки сообщается в [onReleased].
 */
@Composable
fun SoftFloatingScanButton(
    state: SoftFloatingScanButtonState,
    displayMetrics: DisplayMetrics,
    onClick: () -> Unit,
    onScanAction: () -> Unit,
    onKeyAction: () -> Unit,
    onDragDone: (Offset) -> Unit,
    onReleased: (SoftFloatingScanButtonState.ButtonState) -> Unit,
) {
    // Tied to this composition, so a pending edit timer is cancelled when the button leaves the
    // screen.
    val coroutineScope = rememberCoroutineScope()
    // The button is kept inside the screen, measured in pixels like the saved position.
    val buttonSizePx = SoftFloatingScanButtonState.BUTTON_SIZE.value * displayMetrics.density
    // Example: a 1080 px wide screen and a 154 px button give maxX 926. A screen narrower than the
    // button gives 0 instead of a negative bound, which coerceIn would reject with an exception.
    val maxX = (displayMetrics.widthPixels - buttonSizePx).coerceAtLeast(0f)
    val maxY = (displayMetrics.heightPixels - buttonSizePx).coerceAtLeast(0f)
    val isEdit = state.buttonState == SoftFloatingScanButtonState.ButtonState.EDIT

    Box(
        modifier = Modifier
            .offset {
                // Clamped again at placement because positionX and positionY can also be set from
                // outside, not only by the drag handler below.
                IntOffset(
                    state.positionX.coerceIn(0f, maxX).roundToInt(),
                    state.positionY.coerceIn(0f, maxY).roundToInt()
                )
            }
            .size(SoftFloatingScanButtonState.BUTTON_SIZE)
            .shadow(AppSize.elevation, CircleShape)
            .background(
                color = if (isEdit) MaterialTheme.colors.secondary else MaterialTheme.colors.primary,
                shape = CircleShape
            )
            .pointerInput(isEdit) {
                // isEdit is the key of this pointerInput, so when it changes the running detector
                // is cancelled and the block restarts with the other one.
                if (isEdit) {
                    // A cancelled drag calls neither callback here, so the button stays in edit
                    // mode at its last clamped position.
                    detectDragGestures(
                        onDragEnd = {
                            onDragDone(Offset(state.positionX, state.positionY))
                            state.buttonState = SoftFloatingScanButtonState.ButtonState.USUAL
                            onReleased(SoftFloatingScanButtonState.ButtonState.USUAL)
                        },
                        onDrag = { change, dragAmount ->
                            change.consume()
                            state.positionX = (state.positionX + dragAmount.x).coerceIn(0f, maxX)
                            state.positionY = (state.positionY + dragAmount.y).coerceIn(0f, maxY)
                        }
                    )
                } else {
                    // onPress runs on every down, before onTap; onTap fires only for a completed
                    // tap, after the press handler has seen the release.
                    detectTapGestures(
                        onPress = {
                            onScanAction()
                            // Holding the button past the timeout switches it into edit state.
                            val editJob = coroutineScope.launch {
                                // With timeoutForEditState of 0 the switch happens as soon as the
                                // press starts.
                                delay(state.timeoutForEditState)
                                // If the state is observed by composition, this change flips
                                // isEdit on the next pass and the drag detector takes over.
                                state.buttonState = SoftFloatingScanButtonState.ButtonState.EDIT
                                onReleased(SoftFloatingScanButtonState.ButtonState.EDIT)
                            }
                            try {
                                // Suspends until the finger lifts or the gesture is cancelled; the
                                // finally block runs in both cases.
                                tryAwaitRelease()
                            } finally {
                                // Stops the timer on an early release; if the timer has already
                                // fired, this does nothing.
                                editJob.cancel()
                                // In finally, so every onScanAction is matched by one onKeyAction,
                                // even when the press is cancelled.
                                onKeyAction()
                            }
                        },
                        onTap = { onClick() }
                    )
                }
            },
        contentAlignment = Alignment.Center
    ) {
        // White tint on both the primary and the secondary background; a null description leaves
        // the icon unannounced.
        Icon(
            modifier = Modifier.size(24.dp),
            painter = painterResource(R.drawable.icon_operations_scanner),
            contentDescription = null,
            tint = Color.White
        )
    }
}

@Preview(name = "SoftFloatingScanButton", uiMode = UI_MODE_TYPE_NORMAL)
@Composable
private fun DefaultPreview() = AppThemePreview {
    AppCard {
        AppCardBox {
            // Starting with zero offsets and zero timeout shows the button at the top left at once.
            val state = rememberScreenFloatingButtonState(
                isVisible = true,
                positionX = 0f,
                positionY = 0f,
                timeoutForEditState = 0L,
            )

            // A freshly built DisplayMetrics has zero width, height and density. So maxX and maxY
            // are 0, and the button stays at the top left even when dragged.
            SoftFloatingScanButton(
                state = state,
                displayMetrics = DisplayMetrics(),
                onClick = {},
                onScanAction = {},
                onKeyAction = {},
                onDragDone = {},
                onReleased = {},
            )
        }
    }
}
