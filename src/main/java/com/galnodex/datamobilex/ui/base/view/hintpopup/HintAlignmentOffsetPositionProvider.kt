/*
 * Positions a hint popup around an anchor composable. calculateHintPopupPosition measures the
 * anchor against the visible window frame and picks the side with more room. It returns an offset,
 * the arrow side and the anchor centre. HintAlignmentOffsetPositionProvider takes such an offset
 * and centre, clamps the popup horizontally inside the window, and reports where the arrow belongs
 * inside the bubble.
 */
package com.galnodex.datamobilex.ui.base.view.hintpopup

import android.graphics.Rect
import android.view.View
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.PopupPositionProvider

fun calculateHintPopupPosition(
    view: View,
    coordinates: LayoutCoordinates?,
    verticalDisplacement: Int
): HintPopupPosition {
    // Without layout coordinates there is nothing to measure, so a default-constructed position is
    // returned.
    if (coordinates == null) return HintPopupPosition()

    val windowBounds = Rect()
    // The visible display frame leaves out areas covered by system UI, such as the status bar or
    // an open keyboard, so the space comparison uses only what is actually visible.
    view.getWindowVisibleDisplayFrame(windowBounds)

    val ownBounds = coordinates.boundsInWindow()

    val spaceTop = ownBounds.top - windowBounds.top
    val spaceBottom = windowBounds.bottom - ownBounds.bottom
    val parentWidth = ownBounds.right - ownBounds.left
    val parentCenterX = ownBounds.right - parentWidth / 2
    // The anchor centre's horizontal offset from the frame centre. An anchor spanning 100..300 has
    // centre 200; with the frame centred at 540, the offset is -340.
    val hintOffsetX = parentCenterX - windowBounds.centerX()

    // Ties go to the top branch. More room below places the bubble under the anchor, with its
    // arrow on top.
    return if (spaceTop < spaceBottom) { // Draw at bottom
        // Shifted down by the anchor height minus verticalDisplacement, whereas the top branch
        // shifts up by the full anchor height.
        val offset = IntOffset(hintOffsetX.toInt(), coordinates.size.height - verticalDisplacement)
        HintPopupPosition(offset, HintPopupAlignment.TopCenter, parentCenterX)
    } else { // Draw at top
        val offset = IntOffset(hintOffsetX.toInt(), -coordinates.size.height)
        HintPopupPosition(
            offset,
            HintPopupAlignment.BottomCenter,
            parentCenterX
        )
    }
}

/**
 * Places the popup at [alignment] of the anchor shifted by [offset], keeps it inside the window,
 * and reports through [onArrowPositionX] where, inside the bubble, the arrow must point so that it
 * stays over the anchor centre [centerPositionX] (window pixels). [horizontalPaddingPx] is the
 * bubble's horizontal padding inside the popup.
 */
class HintAlignmentOffsetPositionProvider(
    private val alignment: Alignment,
    private val offset: IntOffset,
    private val centerPositionX: Float,
    private val horizontalPaddingPx: Float,
    private val onArrowPositionX: (Float) -> Unit,
) : PopupPositionProvider {
    override fun calculatePosition(
        anchorBounds: IntRect,
        windowSize: IntSize,
        layoutDirection: LayoutDirection,
        popupContentSize: IntSize
    ): IntOffset {
        // align on a zero-size item returns the alignment point within the given size; TopCenter
        // in a 200x50 anchor gives (100, 0). Negating the popup's own point lines up the popup's
        // matching point with it.
        val anchorAlignmentPoint = alignment.align(IntSize.Zero, anchorBounds.size, layoutDirection)
        val popupAlignmentPoint = -alignment.align(IntSize.Zero, popupContentSize, layoutDirection)
        val resolvedOffset = IntOffset(
            offset.x * (if (layoutDirection == LayoutDirection.Ltr) 1 else -1),
            offset.y
        )
        val position = anchorBounds.topLeft + anchorAlignmentPoint + popupAlignmentPoint + resolvedOffset
        // A popup wider than the window gets maxX 0 and is pinned to the left edge, rather than
        // giving coerceIn an empty range.
        val maxX = (windowSize.width - popupContentSize.width).coerceAtLeast(0)
        val x = position.x.coerceIn(0, maxX)
        // Called on every positioning pass. With anchor centre 200, clamped x 0 and padding 16,
        // the arrow lands at 184 within the bubble.
        onArrowPositionX(centerPositionX - x - horizontalPaddingPx)
        return IntOffset(x, position.y)
    }
}
