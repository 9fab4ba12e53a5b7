package com.galnodex.datamobilex.ui.base.view.hintpopup

import android.graphics.Rect
import android.view.View
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.unit.IntOffset

/**
 * Puts the hint on the side with more room and returns its offset, the arrow edge, and the anchor
 * center X in window pixels.
 */
fun calculateHintPopupPosition(
    view: View,
    coordinates: LayoutCoordinates?,
    verticalDisplacement: Int
): HintPopupPosition {
    // Without layout coordinates the default position is returned.
    if (coordinates == null) return HintPopupPosition()

    val windowBounds = Rect()
    view.getWindowVisibleDisplayFrame(windowBounds)

    val ownBounds = coordinates.boundsInWindow()

    val spaceTop = ownBounds.top - windowBounds.top
    val spaceBottom = windowBounds.bottom - windowBounds.top - ownBounds.bottom
    val parentWidth = ownBounds.right - ownBounds.left
    val parentCenterX = ownBounds.right - parentWidth / 2
    // Offset from the visible frame's center; e.g. an anchor at 100..300 in a 0..1080 frame gives
    // 200 - 540 = -340.
    val hintOffsetX = parentCenterX - windowBounds.centerX()

    // On equal space the hint goes above.
    return if (spaceTop < spaceBottom) { // Draw at bottom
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
