/*
 * Draws a speech-bubble container for hint popups. It is a Box whose content draws normally, with
 * a filled triangular arrow painted behind it. For TopCenter the arrow sticks out of the top edge;
 * for any other alignment it sticks out of the bottom edge. The arrow tip sits at arrowPositionX,
 * measured in pixels from the Box's left edge.
 */
package com.galnodex.datamobilex.ui.base.view.hintpopup

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp

@Composable
fun BubbleLayout(
    modifier: Modifier = Modifier,
    alignment: HintPopupAlignment = HintPopupAlignment.TopCenter,
    arrowHeight: Dp,
    arrowPositionX: Float,
    color: Color,
    content: @Composable () -> Unit
) {
    // Convert Dp arrowHeight to Px
    val density = LocalDensity.current
    // Converted once because drawBehind works in pixels. An arrowHeight of 8.dp at density 2.5
    // gives 20f, which is both the arrow's height and half its base width.
    val arrowHeightPx = with(density) {
        arrowHeight.toPx()
    }

    Box(
        modifier = modifier.drawBehind {
            // A non-positive position draws no arrow at all, while the content still shows.
            if (arrowPositionX <= 0) return@drawBehind
            val path: Path

            // Center the triangle horizontally at arrowPositionX
            if (alignment == HintPopupAlignment.TopCenter) {
                // y is 0, the top edge, so the tip at -arrowHeightPx lies above the Box.
                // drawBehind does not clip to the bounds, so that part still shows.
                val topCenteredPosition = Offset(arrowPositionX, 0f)
                val topCenterPath = Path().apply {
                    moveTo(
                        topCenteredPosition.x,
                        topCenteredPosition.y
                    ) // Base center
                    lineTo(topCenteredPosition.x - arrowHeightPx, topCenteredPosition.y) // Left point
                    lineTo(
                        topCenteredPosition.x,
                        topCenteredPosition.y - arrowHeightPx
                    ) // Top point
                    lineTo(topCenteredPosition.x + arrowHeightPx, topCenteredPosition.y) // Right point
                    lineTo(topCenteredPosition.x, topCenteredPosition.y)
                }
                path = topCenterPath
            } else {
                // The else branch covers BottomCenter, with the base on the bottom edge. With
                // arrowPositionX 100 and arrowHeightPx 20, the corners are (120, h), (100, h+20)
                // and (80, h).
                val bottomCenteredPosition = Offset(arrowPositionX, size.height)
                val bottomCenterPath = Path().apply {
                    moveTo(
                        bottomCenteredPosition.x,
                        bottomCenteredPosition.y
                    ) // Base center
                    lineTo(
                        bottomCenteredPosition.x + arrowHeightPx,
                        bottomCenteredPosition.y
                    ) // Right point
                    lineTo(
                        bottomCenteredPosition.x,
                        bottomCenteredPosition.y + arrowHeightPx
                    ) // Bottom point
                    lineTo(
                        bottomCenteredPosition.x - arrowHeightPx,
                        bottomCenteredPosition.y
                    ) // Left point
                    lineTo(
                        bottomCenteredPosition.x,
                        bottomCenteredPosition.y
                    ) // Back to base center (to close the triangle)
                }
                path = bottomCenterPath
            }
            // Drawn behind the content, so any content overlapping the arrow's base covers it.
            drawPath(
                path = path,
                color = color
            )
            path.close()
        }
    ) {
        content()
    }
}
