/*
 * Draws circular progress indicators with Jetpack Compose, with optional label text and an
 * optional card around them. A null progress always leads to AppCircularIndicator. A non-null
 * progress leads to the full AppCircularProgressIndicator overload. That overload clamps the value
 * and animates it, then paints three rings behind a sized Column: a radial-gradient halo, a solid
 * track and a gradient arc. AppProgressCard nests AppCard, AppCardBox and AppProgressWithText, and
 * the previews render the main cases.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.animateIntAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.AppTheme
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.backgroundIndicatorColor
import com.galnodex.datamobilex.theme.backgroundShapeColorFirst
import com.galnodex.datamobilex.theme.backgroundShapeColorSecond
import com.galnodex.datamobilex.theme.circularProgressBarNegative
import com.galnodex.datamobilex.theme.circularProgressBarNeutral
import com.galnodex.datamobilex.theme.progressIndicatorCornerItem

/**
 * Display progres indicator
 *
 * @param circularIndicatorDiameter Diameter of the indicator box
 * @param progress Percent progress value. From 0 to 1
 */
@Composable
fun AppCircularProgressIndicator(
    circularIndicatorDiameter: Dp = 20.dp,
    progress: Float? = null,
) {
    // The call below names isNeedShowValue, a parameter only the full overload has, so it resolves
    // to that overload and not back to this function. The smart-cast non-null progress is passed
    // through with the percent shown inside the ring.
    if (progress != null) {
        AppCircularProgressIndicator(
            progress = progress,
            circularIndicatorDiameter = circularIndicatorDiameter,
            isNeedShowValue = true,
        )
    } else {
        // Without a progress value, only the diameter is forwarded.
        AppCircularIndicator(
            circularIndicatorDiameter = circularIndicatorDiameter
        )
    }
}

/**
 * Display progress card with text
 *
 * @param modifier Modifier
 * @param text Text to display
 */
@Composable
fun AppProgressCard(
    modifier: Modifier = Modifier,
    text: String = LocalResources.current.getString(R.string.state_data_loading),
): Unit = AppProgressCard(progress = null, modifier = modifier, text = text)

/**
 * Display progress card with text
 *
 * @param modifier Modifier
 * @param shape Shape of the card
 * @param text Text to display
 */
@Composable
fun AppProgressCard(
    progress: Float? = null,
    modifier: Modifier,
    shape: Shape = RoundedCornerShape(AppSize.progressIndicatorCornerItem),
    text: String
) {
    // The caller's modifier and shape apply to the outer card, and the inner row always gets a
    // bare Modifier.
    AppCard(
        modifier = modifier,
        shape = shape,
        content = {
            AppCardBox(
                content = {
                    AppProgressWithText(
                        progress = progress,
                        modifier = Modifier,
                        text = text
                    )
                }
            )
        },
    )
}

/**
 * Display progress with text
 *
 * @param modifier Modifier
 * @param text Text to display
 * @param progress Progress not null - show progress
 * @param circularIndicatorDiameter Diameter of the indicator box
 */
@Composable
fun AppProgressWithText(
    progress: Float? = null,
    modifier: Modifier,
    text: String,
    circularIndicatorDiameter: Dp = 20.dp,
) {
    // The indicator sits at the start and the label fills the rest of the width, both centred
    // vertically.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // With a value, the ring omits its inner number because the percentage goes into the
        // label.
        if (progress != null) {
            AppCircularProgressIndicator(
                progress = progress,
                circularIndicatorDiameter = circularIndicatorDiameter,
                isNeedShowValue = false,
            )
            // The label percentage truncates and is not clamped. Progress 0.257f gives "text
            // (25%)", and 1.5f would give 150%.
            SmallText(
                text = "$text (${(progress * 100).toInt()}%)",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp)
            )
        } else {
            // With no value, the label is shown as given with no percentage.
            AppCircularIndicator(
                circularIndicatorDiameter = circularIndicatorDiameter
            )
            SmallText(
                text = text,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp)
            )
        }
    }
}

/**
 * Display progress with percentage
 *
 * @param progress Progress of the indicator (0 .. 1)
 * @param maxIndicatorValue Maximum value of the indicator
 * @param strokeWidth Width of the indicator
 * @param circularIndicatorDiameter Diameter of the indicator box
 * @param isNeedShowValue Whether to show the percent value inside the indicator
 * @param bigTextFontSize Font size of the big text
 * @param foregroundIndicatorColorFirst Color of the first gradient color
 * @param foregroundIndicatorColorSecond Color of the second gradient color
 * @param backgroundIndicatorColor Color of the background indicator
 * @param backgroundShapeColorFirst Color of the first gradient color
 * @param backgroundShapeColorSecond Color of the second gradient color
 * @param textSuffix Suffix for the big text
 * @param suffixFontSize Font size of the suffix
 */
@Composable
fun AppCircularProgressIndicator(
    progress: Float,
    maxIndicatorValue: Float = 1f,
    strokeWidth: Dp = 3.dp,
    circularIndicatorDiameter: Dp = 20.dp,
    isNeedShowValue: Boolean = true,
    bigTextFontSize: TextUnit = 14.sp,
    foregroundIndicatorColorFirst: Color = MaterialTheme.colors.circularProgressBarNegative,
    foregroundIndicatorColorSecond: Color = MaterialTheme.colors.circularProgressBarNeutral,
    backgroundIndicatorColor: Color = MaterialTheme.colors.backgroundIndicatorColor,
    backgroundShapeColorFirst: Color = MaterialTheme.colors.backgroundShapeColorFirst,
    backgroundShapeColorSecond: Color = MaterialTheme.colors.backgroundShapeColorSecond,
    textSuffix: String = "%",
    suffixFontSize: TextUnit = 8.sp
) {
    // Stroke width is in pixels, so the Dp value is converted with the current density. Round caps
    // soften the arc ends.
    val stroke = with(LocalDensity.current) {
        Stroke(width = strokeWidth.toPx(), cap = StrokeCap.Round)
    }
    // The remembered start value is replaced at once by the next line on every composition.
    var allowedIndicatorValue by remember { mutableStateOf(maxIndicatorValue) }
    // Only the upper bound is clamped. With max 1, progress 1.3 becomes 1, and a negative value
    // passes through unchanged.
    allowedIndicatorValue = if (progress <= maxIndicatorValue) progress else maxIndicatorValue
    // This state starts at 0 and is set only by the effect below. As a result, the first
    // composition targets a 0° sweep, and the arc then animates out from empty on first show.
    var animatedIndicatorValue by remember { mutableStateOf(0f) }

    // The effect re-runs whenever the clamped value changes and copies it into the animated source
    // value.
    LaunchedEffect(allowedIndicatorValue) {
        animatedIndicatorValue = allowedIndicatorValue
    }

    // The ratio is the fraction of a full turn. For example, 0.5 with max 1 gives 0.5.
    val animatedRatio = animatedIndicatorValue / maxIndicatorValue

    // ratio × 100 × -3.6 equals ratio × -360°, so 0.5 targets -180°. A negative sweep runs
    // counter-clockwise, and each change tweens over 1000 ms.
    val sweepAngle by animateFloatAsState(
        targetValue = (animatedRatio * 100 * -3.6).toFloat(), animationSpec = tween(1000)
    )

    // The number uses the clamped value × 100 and ignores maxIndicatorValue. Because its first
    // target is already final, it shows at once while the arc still grows: 0.75 shows 75.
    val percentValue by animateIntAsState(
        targetValue = (allowedIndicatorValue * 100).toInt(),
        animationSpec = tween(1000)
    )
    // Padding is applied before size, so the drawn box is exactly the diameter with 4dp of room
    // outside. Layers are painted in call order, so each later one covers the earlier ones.
    val modifier = Modifier
        .padding(4.dp)
        .size(circularIndicatorDiameter)
        .drawBehind {
            // The halo is 1.6 times the box and centred on it. For a 20dp box, the halo is 32dp
            // and reaches 6dp past each side, which lands in the 4dp padding and beyond.
            backgroundShape(
                drawScope = this,
                componentSize = (this.size * 1.6f),
                indicatorColorFirst = backgroundShapeColorFirst,
                indicatorColorSecond = backgroundShapeColorSecond,
                indicatorStrokeWidth = strokeWidth.toPx()
            )
            // A full solid ring at box size serves as the track under the progress arc.
            backgroundIndicator(
                drawScope = this,
                componentSize = this.size,
                indicatorColor = backgroundIndicatorColor,
                indicatorStrokeWidth = strokeWidth.toPx()
            )
            // In Compose, 270° is twelve o'clock. The "first" colour is passed as the negative
            // colour and the "second" as the positive colour.
            foregroundIndicator(
                drawScope = this,
                startAngle = 270f,
                sweep = sweepAngle,
                stroke = stroke,
                componentSize = this.size,
                indicatorColorNegative = foregroundIndicatorColorFirst,
                indicatorColorPositive = foregroundIndicatorColorSecond
            )
        }
    // The Column takes the sized box, so its centred content lands in the middle of the ring.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // AppProgressWithText passes false here, while the nullable overload at the top passes
        // true.
        if (isNeedShowValue) {
            // The number is drawn in the second foreground colour.
            EmbeddedElements(
                modifier = Modifier.padding(4.dp),
                text = percentValue,
                textFontSize = bigTextFontSize,
                textColor = foregroundIndicatorColorSecond,
                textSuffix = textSuffix,
                suffixFontSize = suffixFontSize
            )
        }
    }
}

/**
 * Draws the progress arc with a vertical gradient running from the positive colour at the top to
 * the negative colour at the bottom. The arc's box is centred in the draw area, so with equal
 * sizes its top-left is (0, 0).
 */
private fun foregroundIndicator(
    drawScope: DrawScope,
    startAngle: Float,
    sweep: Float,
    stroke: Stroke,
    componentSize: Size,
    indicatorColorNegative: Color,
    indicatorColorPositive: Color
) {
    drawScope.drawArc(
        brush = Brush.verticalGradient(
            listOf(
                indicatorColorPositive, indicatorColorNegative
            )
        ),
        startAngle = startAngle,
        sweepAngle = sweep,
        useCenter = false,
        topLeft = Offset(
            (drawScope.size.width - componentSize.width) / 2f,
            (drawScope.size.height - componentSize.height) / 2f
        ),
        size = componentSize,
        style = stroke
    )
}

/**
 * Paints a full ring filled with a radial gradient centred in the draw area. Its radius is half
 * the ring height plus a quarter of the stroke: 16dp + 0.75dp for a 32dp halo with a 3dp stroke.
 * Under the default clamp mode, the outer part of the stroke beyond that radius is filled with the
 * second colour.
 */
private fun backgroundShape(
    drawScope: DrawScope,
    componentSize: Size,
    indicatorColorFirst: Color,
    indicatorColorSecond: Color,
    indicatorStrokeWidth: Float,
) {
    val brush = Brush.radialGradient(
        listOf(indicatorColorFirst, indicatorColorSecond),
        radius = componentSize.height / 2 + indicatorStrokeWidth / 4
    )
    // This stroke keeps the default cap, which does not matter for a closed 360° arc.
    val strokeWidth = Stroke(indicatorStrokeWidth)
    drawScope.drawArc(
        brush = brush,
        startAngle = 90f,
        sweepAngle = 360f,
        useCenter = false,
        topLeft = Offset(
            (drawScope.size.width - componentSize.width) / 2f,
            (drawScope.size.height - componentSize.height) / 2f
        ),
        size = componentSize,
        style = strokeWidth
    )
}

/**
 * Paints the full-circle track in a single solid colour at the given size, centred in the draw
 * area.
 */
private fun backgroundIndicator(
    drawScope: DrawScope,
    componentSize: Size,
    indicatorColor: Color,
    indicatorStrokeWidth: Float,
) {
    val brush = SolidColor(indicatorColor)
    val strokeWidth = Stroke(indicatorStrokeWidth)
    val topLeft = Offset(
        (drawScope.size.width - componentSize.width) / 2f,
        (drawScope.size.height - componentSize.height) / 2f
    )
    drawScope.drawArc(
        brush = brush,
        startAngle = 90f,
        sweepAngle = 360f,
        useCenter = false,
        topLeft = topLeft,
        size = componentSize,
        style = strokeWidth
    )
}

/**
 * Places the number and the smaller suffix in a row. Both use alignByBaseline, so the suffix
 * shares the number's text baseline, and that alignment takes the place of the row's Top
 * alignment.
 */
@Composable
private fun EmbeddedElements(
    modifier: Modifier = Modifier,
    text: Int,
    textFontSize: TextUnit,
    textColor: Color,
    textSuffix: String,
    suffixFontSize: TextUnit
) =
    Row(
        modifier = modifier, horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The value is drawn at the larger size in the heaviest weight.
        Text(
            text = text.toString(),
            modifier = Modifier.alignByBaseline(),
            color = textColor,
            fontSize = textFontSize,
            fontWeight = FontWeight.Black,
            textAlign = TextAlign.Center,
        )
        // The suffix is drawn at its own smaller size in normal weight.
        Text(
            text = textSuffix,
            modifier = Modifier.alignByBaseline(),
            color = textColor,
            fontSize = suffixFontSize,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Center,
        )
    }


//********************************************* Preview ******************************************//

@Preview(showBackground = true, apiLevel = 30)
@Composable
private fun AppCircularProgressIndicatorPreview() {
    // A null progress renders AppCircularIndicator at 50dp.
    AppTheme {
        AppCircularProgressIndicator(
            circularIndicatorDiameter = 50.dp,
            progress = null
        )
    }
}

@Preview(showBackground = true, apiLevel = 30)
@Composable
private fun AppProgressPreview() {
    // A null progress gives the indicator plus the plain label.
    AppTheme {
        AppProgressWithText(
            progress = null,
            text = "Test Progress",
            modifier = Modifier
        )
    }
}

@Preview(showBackground = true, apiLevel = 30)
@Composable
private fun AppProgressWithPercentPreview() {
    // Progress 0.32f gives a ring with no inner number and a label ending in the truncated
    // percentage.
    AppTheme {
        AppProgressWithText(
            progress = .32f,
            text = "Test Progress",
            modifier = Modifier
        )
    }
}
