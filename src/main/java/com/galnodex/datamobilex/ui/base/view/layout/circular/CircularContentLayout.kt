/*
 * Arranges composables on a circular arc around a central item, and previews that arrangement.
 * CircularLayout runs the caller's non-composable configuration lambda against a
 * CircularLayoutScopeImpl. It then emits the center box and every registered arc item into a
 * Layout. That Layout is placed by a CircularLayoutMeasurePolicy built from the scope's
 * anglesRule, the angle range and the radius in pixels. During layout the center box writes its
 * size and position into the CircularLayoutState, so a caller holding that state can read where
 * the central content ended up.
 */
package com.galnodex.datamobilex.ui.base.view.layout.circular

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.primarySurface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.layout.onPlaced
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.ui.base.view.RoundButton
import kotlin.math.roundToInt

/**
 * Adapts a list to the scope's index-based artItems registration by registering items.size
 * entries. Each index is mapped back to its element, so index 2 of a three-item list calls
 * itemContent with items[2]. An empty list registers zero entries.
 */
fun <T> CircularLayoutScope.arcItems(items: List<T>, itemContent: @Composable CircularLayoutScope.(T) -> Unit) {
    artItems(items.size) { id ->
        itemContent(this, items[id])
    }
}

/**
 * Remember new [CircularLayoutState] that knows about central content size and position.
 */
@Composable
fun rememberCircularLayoutState(): CircularLayoutState = remember { CircularLayoutStateImpl() }

/**
 * Располагает элементы на окружности в заданном диапазоне углов.
 *
 * Собственный паддинг не добавляется. Он должен быть добавлен напрямую в modifier.
 *
 * @param state Состояние.
 * @param angles Диапазон углов, который нужно заполнить.
 * @param radius Расстояние между центром и каждым из дочерних элементов. По умолчанию [CircularLayoutDefaults.Radius].
 * @param content Контент. Можно ничего не добавлять.
 */
@Composable
fun CircularLayout(
    modifier: Modifier = Modifier,
    state: CircularLayoutState = rememberCircularLayoutState(),
    angles: CircularLayoutRange = CircularLayoutRange(CircularLayoutAngle.Left, CircularLayoutAngle.Right),
    radius: Dp = CircularLayoutDefaults.Radius,
    content: CircularLayoutScope.() -> Unit,
) {
    // The scope is rebuilt only when a different content lambda arrives. Content only registers
    // the center and item lambdas; those run later inside Layout. A caller passing a new lambda on
    // each recomposition therefore repeats the registration each time.
    val scope = remember(content) { CircularLayoutScopeImpl().apply(content) }
    with(LocalDensity.current){
        // Converted with the current density and rounded, e.g. 64.dp at density 2.0 gives 128 px.
        // This pixel value, not the Dp, keys the measure policy below.
        val radiusPx = radius.roundToPx()

        Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
            // Recreated when the scope, the range or the pixel radius changes. A density change
            // that alters radiusPx therefore also yields a new policy.
            val measurePolicy = remember(scope, angles, radiusPx) { CircularLayoutMeasurePolicy(scope.anglesRule, angles, radiusPx) }
            // Children are emitted center first, then items in index order from 0 until count. If
            // itemContent is null, no item children are emitted even when count is positive.
            Layout(content = {
                Box(modifier = Modifier.layoutId("center").onSizeChanged {
                    // Written whenever the center box changes size, as a side effect of layout.
                    // Readers of the state see the value only after a layout pass has run.
                    state.centerSize = it
                }.onPlaced { coordinates ->
                    val position = coordinates.positionInParent()
                    // positionInParent gives float pixels relative to the Layout, and each axis is
                    // rounded to the nearest integer, e.g. (12.4, 7.6) becomes (12, 8).
                    state.centerPosition = IntOffset(position.x.roundToInt(), position.y.roundToInt())
                }, contentAlignment = Alignment.TopStart) {
                    // With no registered center item, centerContent is null and the box is emitted
                    // empty, so the center child is still present in the Layout.
                    scope.centerContent?.invoke(scope)
                }

                for(i in 0 until scope.count())
                    scope.itemContent?.invoke(scope, i)
            }, measurePolicy = measurePolicy)
        }
    }
}

/**
 * The first four previews span half circles between opposite directions, with each pair shown in
 * both orders.
 */
@Preview
@Composable
private fun CircularLayoutLeftRightPreview() = AppThemePreview{
    CircularLayoutPreview(
        CircularLayoutRange(start = CircularLayoutAngle.Left, end = CircularLayoutAngle.Right)
    )
}

@Preview
@Composable
private fun CircularLayoutRightLeftPreview() = AppThemePreview{
    CircularLayoutPreview(
        CircularLayoutRange(start = CircularLayoutAngle.Right, end = CircularLayoutAngle.Left)
    )
}

@Preview
@Composable
private fun CircularLayoutTopBottomPreview() = AppThemePreview{
    CircularLayoutPreview(
        CircularLayoutRange(start = CircularLayoutAngle.Top, end = CircularLayoutAngle.Bottom)
    )
}

@Preview
@Composable
private fun CircularLayoutBottomTopPreview() = AppThemePreview{
    CircularLayoutPreview(
        CircularLayoutRange(start = CircularLayoutAngle.Bottom, end = CircularLayoutAngle.Top)
    )
}

/**
 * Quarter arcs between neighbouring directions, going Top, Right, Bottom, Left. The four that
 * follow use the same neighbours with start and end reversed.
 */
@Preview
@Composable
private fun CircularLayoutTopRightPreview() = AppThemePreview{
    CircularLayoutPreview(variant = CircularLayoutRange(CircularLayoutAngle.Top, CircularLayoutAngle.Right))
}

@Preview
@Composable
private fun CircularLayoutRightBottomPreview() = AppThemePreview{
    CircularLayoutPreview(variant = CircularLayoutRange(CircularLayoutAngle.Right, CircularLayoutAngle.Bottom))
}

@Preview
@Composable
private fun CircularLayoutBottomLeftPreview() = AppThemePreview{
    CircularLayoutPreview(variant = CircularLayoutRange(CircularLayoutAngle.Bottom, CircularLayoutAngle.Left))
}

@Preview
@Composable
private fun CircularLayoutLeftTopPreview() = AppThemePreview{
    CircularLayoutPreview(variant = CircularLayoutRange(CircularLayoutAngle.Left, CircularLayoutAngle.Top))
}

@Preview
@Composable
private fun CircularLayoutTopLeftPreview() = AppThemePreview{
    CircularLayoutPreview(variant = CircularLayoutRange(CircularLayoutAngle.Top, CircularLayoutAngle.Left))
}

@Preview
@Composable
private fun CircularLayoutLeftBottomPreview() = AppThemePreview{
    CircularLayoutPreview(variant = CircularLayoutRange(CircularLayoutAngle.Left, CircularLayoutAngle.Bottom))
}

@Preview
@Composable
private fun CircularLayoutBottomRightPreview() = AppThemePreview{
    CircularLayoutPreview(variant = CircularLayoutRange(CircularLayoutAngle.Bottom, CircularLayoutAngle.Right))
}

@Preview
@Composable
private fun CircularLayoutRightTopPreview() = AppThemePreview{
    CircularLayoutPreview(variant = CircularLayoutRange(CircularLayoutAngle.Right, CircularLayoutAngle.Top))
}

/**
 * Start and end are the same angle.
 */
@Preview
@Composable
private fun CircularLayoutTopTopPreview() = AppThemePreview{
    CircularLayoutPreview(
        CircularLayoutRange(start = CircularLayoutAngle.Top, end = CircularLayoutAngle.Top)
    )
}

/**
 * Numeric angles: this preview and the next use 230 and 45 in both orders, and the last one uses
 * 45 to 135.
 */
@Preview
@Composable
private fun CircularLayout230To45Preview() = AppThemePreview{
    CircularLayoutPreview(
        CircularLayoutRange(start = CircularLayoutAngle.Angle(230), end = CircularLayoutAngle.Angle(45))
    )
}

@Preview
@Composable
private fun CircularLayout45To230Preview() = AppThemePreview{
    CircularLayoutPreview(
        CircularLayoutRange(start = CircularLayoutAngle.Angle(45), end = CircularLayoutAngle.Angle(230))
    )
}

@Preview
@Composable
private fun CircularLayout45To135Preview() = AppThemePreview{
    CircularLayoutPreview(
        CircularLayoutRange(start = CircularLayoutAngle.Angle(45), end = CircularLayoutAngle.Angle(135))
    )
}

/**
 * Shows the range as a header, then one row per item count. defaultMinSize keeps the column at
 * least 300 dp wide, so narrow layouts still have room around them.
 */
@Composable
internal fun CircularLayoutPreview(variant: CircularLayoutRange) = Column(
    modifier = Modifier.background(Color.LightGray).defaultMinSize(minWidth = 300.dp),
    horizontalAlignment = Alignment.CenterHorizontally
){
    Box(contentAlignment = Alignment.Center){
            // Labels the preview with the raw angle values of start and end.
            Text(text = "${variant.start.angle} -> ${variant.end.angle}")
    }

    // i runs from 1 to 7 because until excludes 8, so no row has zero items.
    for(i in 1 until 8){
        // Row i shows i items on the arc
        val indices = buildList { for (index in 0 until i) add(index) }

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Rows alternate shading over black: even i uses alpha 0x44 and odd i uses alpha 0x11.
            Box(
                modifier = Modifier
                    .background(Color(if (i % 2 == 0) 0x44000000 else 0x11000000))
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp, vertical = 16.dp),
                contentAlignment = Alignment.Center
            ) {
                // Uses the default remembered state, so the center size and position written
                // during layout are not read here. The blue background shows the layout's own
                // bounds, which get no padding of their own.
                CircularLayout(
                    modifier = Modifier.background(Color.Blue),
                    angles = variant,
                    radius = 64.dp
                ) {
                    centerItem {
                        CloseButtonPreview()
                    }

                    // The items are the indices themselves, so each button shows its own index,
                    // from 0 to i-1.
                    arcItems(items = indices) {
                        FavoriteActionButtonPreview(index = it)
                    }
                }
            }
            // A 2 dp dark rule that separates one row from the next.
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(2.dp)
                    .background(Color(0x77000000))
                    .padding(vertical = 8.dp)
            )
        }
    }
}

/**
 * A fixed 30 dp round button labelled with the given index, used as an arc item in the previews.
 */
@Composable
fun FavoriteActionButtonPreview(index: Int){
    RoundButton(
        modifier = Modifier.size(30.dp),
        contentPadding = PaddingValues(2.dp),
        text = index.toString(),
        color = Color.White,
        background = MaterialTheme.colors.primarySurface,
    )
}

@Composable
fun CloseButtonPreview(){
    // 18 dp, smaller than the 30 dp arc buttons, with a red X at 8 sp. Its trailing lambda is
    // empty.
    val modifier = Modifier.size(18.dp)

    RoundButton(
        modifier = modifier,
        contentPadding = PaddingValues(2.dp),
        textSize = 8.sp,
        text = "X",
        background = MaterialTheme.colors.primary,
        color = Color.Red,
    ){

    }
}
