/*
 * Shows a tappable hint bubble in a Compose Popup, anchored by a HintPopupPosition. The public
 * overload passes a localized small text as content to the private overload. That overload
 * converts dp sizes to pixels, picks top or bottom alignment and moves the offset away from the
 * anchor. A position provider places the popup and reports the arrow's x back through a callback
 * into remembered state, which BubbleLayout reads to draw the arrow.
 */
package com.galnodex.datamobilex.ui.base.view.hintpopup

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.elementPrimaryVariant
import com.galnodex.datamobilex.ui.base.view.SmallText

import kotlin.math.roundToInt

@Composable
fun HintPopup(
    position: HintPopupPosition,
    onDismissRequest: () -> Unit
) {
    val resourcesProvider = LocalResources.current
    HintPopup(
        position,
        onDismissRequest = onDismissRequest
    ) {
        SmallText(
            resourcesProvider.getString(R.string.title_hint_popup),
            Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
            color = MaterialTheme.colors.elementPrimaryVariant
        )
    }
}

@Composable
private fun HintPopup(
    position: HintPopupPosition,
    backgroundShape: Shape = RoundedCornerShape(8.dp),
    backgroundColor: Color = MaterialTheme.colors.secondary,
    arrowHeight: Dp = 4.dp,
    horizontalPadding: Dp = 16.dp,
    onDismissRequest: (() -> Unit)? = null,
    content: @Composable () -> Unit
) {
    val horizontalPaddingPx = LocalDensity.current.run { horizontalPadding.toPx() }
    // Starts at the anchor's center x. The provider callback overwrites it after placement, and
    // BubbleLayout then recomposes with the new arrow position.
    val arrowPositionX = remember { mutableFloatStateOf(position.centerPositionX) }
    // Rounded to whole pixels so it can be added to the offset's y. For example, 4.dp at density
    // 2.0 gives 8 px, so the vertical shift is 24 px.
    val arrowHeightPxInt =
        (LocalDensity.current.run { arrowHeight.toPx() }).roundToInt()
    val alignment = position.alignment
    // Any alignment other than the two handled below keeps TopCenter and the unmodified offset.
    var alignmentProperty = Alignment.TopCenter
    var offset = position.offset
    // Shift the popup vertically by three arrow heights
    when (alignment) {
        HintPopupAlignment.TopCenter -> {
            alignmentProperty = Alignment.TopCenter
            offset = offset.copy(y = position.offset.y + (arrowHeightPxInt * 3))
        }

        HintPopupAlignment.BottomCenter -> {
            alignmentProperty = Alignment.BottomCenter
            // Bottom alignment subtracts the shift, so the bubble moves up instead of down.
            offset = offset.copy(y = position.offset.y - (arrowHeightPxInt * 3))
        }

        else -> {}
    }
    // Back press does not dismiss the popup. Outside taps still go through Popup's default
    // dismissal.
    val properties =
        PopupProperties(
            dismissOnBackPress = false
        )
    // The provider is rebuilt only when alignment or offset change. A change to centerPositionX or
    // the padding alone keeps the old provider.
    Popup(
        popupPositionProvider =
            remember(alignmentProperty, offset) {
                HintAlignmentOffsetPositionProvider(
                    alignmentProperty,
                    offset,
                    position.centerPositionX,
                    horizontalPaddingPx,
                    { arrowPositionX.value = it }
                )
            },
        onDismissRequest = onDismissRequest,
        properties = properties
    ) {
        // A null onDismissRequest turns the click into a no-op.
        val onClick: () -> Unit = remember(onDismissRequest) {
            {
                onDismissRequest?.invoke()
            }
        }
        // Padding comes before background, so the drawn bubble is inset by the same horizontal
        // padding that the provider receives in pixels.
        BubbleLayout(
            Modifier
                .padding(horizontal = horizontalPadding)
                .background(backgroundColor, backgroundShape)
                .clickable(onClick = onClick),
            alignment = alignment,
            arrowHeight = arrowHeight,
            arrowPositionX = arrowPositionX.value,
            color = backgroundColor,
        ) {
            content()
        }
    }
}
