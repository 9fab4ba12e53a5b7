package com.galnodex.datamobilex.ui.base.view

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.awaitHorizontalTouchSlopOrCancellation
import androidx.compose.foundation.gestures.forEachGesture
import androidx.compose.foundation.gestures.horizontalDrag
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.positionChange
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.LocalDeviceProvider
import com.galnodex.datamobilex.theme.cornerCardItem
import com.galnodex.datamobilex.theme.cornerItem
import com.galnodex.datamobilex.theme.swipeCardItemSide
import com.galnodex.datamobilex.theme.swipeCardItemSides
import kotlin.math.roundToInt
import kotlinx.coroutines.launch
import android.content.res.Configuration
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.Card

/**
 * Measured in dp. Swipes starting within this strip from the start edge are always accepted, even
 * when width / coefficient is smaller.
 */
private const val SWIPE_VISIBLE_AREA = 50

/**
 * Composable swipe-to-reveal item that appears on the start end of the cabinet menu.
 *
 * Use in combination with [RevealSwipe] to build interactive cabinet items.
 *
 * @param modifier [Modifier] instance for this layout
 * @param background Background color of the item. Defaults to [MaterialTheme.colors.secondaryVariant](#)
 * @param contentAlignment The default alignment inside the Box
 * @param propagateMinConstraints Whether the incoming min constraints should be passed to content
 * @param iconTint Current drawing color of icon. Defaults to [MaterialTheme.colors.primary]
 * @param icon Icon.
 * @param onClick Called when the item is clicked
 */
@Composable
fun StartRevealSwipeItem(
    modifier: Modifier = Modifier,
    background: Color = MaterialTheme.colors.secondaryVariant,
    contentAlignment: Alignment = Alignment.Center,
    propagateMinConstraints: Boolean = false,
    iconTint: Color = MaterialTheme.colors.primary,
    icon: Int,
    onClick: () -> Unit
) = RevealSwipeItem(
    // Shifted over the neighbouring items and drawn above them
    modifier = modifier.offset(x = AppSize.cornerItem*2).zIndex(1f),
    background = background,
    contentAlignment = contentAlignment,
    onClick = onClick,
    propagateMinConstraints = propagateMinConstraints,
    contentPadding = PaddingValues(
        start = AppPadding.swipeCardItemSide+AppSize.cornerItem,
        end = AppPadding.swipeCardItemSide
    ),
    shape = RoundedCornerShape(topEnd = AppSize.cornerCardItem, bottomEnd = AppSize.cornerCardItem),
    content = { RevealIcon(icon = icon, title = "", tint = iconTint) }
)

/**
 * Composable swipe-to-reveal item that appears on the start end of the cabinet menu.
 *
 * Use in combination with [RevealSwipe] to build interactive cabinet items.
 *
 * @param modifier [Modifier] instance for this layout
 * @param background Background color of the item. Defaults to [MaterialTheme.colors.secondary](#)
 * @param contentAlignment The default alignment inside the Box
 * @param propagateMinConstraints Whether the incoming min constraints should be passed to content
 * @param iconTint Current drawing color of icon. Defaults to [MaterialTheme.colors.primary]
 * @param icon Icon.
 * @param onClick Called when the item is clicked
 */
@Composable
fun MiddleRevealSwipeItem(
    modifier: Modifier = Modifier,
    background: Color = MaterialTheme.colors.secondary,
    contentAlignment: Alignment = Alignment.Center,
    propagateMinConstraints: Boolean = false,
    iconTint: Color = MaterialTheme.colors.primary,
    icon: Int,
    onClick: () -> Unit
) = RevealSwipeItem(
    modifier = modifier.offset(x = AppSize.cornerItem).zIndex(0.5f),
    background = background,
    contentAlignment = contentAlignment,
    onClick = onClick,
    propagateMinConstraints = propagateMinConstraints,
    contentPadding = PaddingValues(
        start = AppPadding.swipeCardItemSide+AppSize.cornerItem,
        end = AppPadding.swipeCardItemSide
    ),
    shape = RoundedCornerShape(topEnd = AppSize.cornerCardItem, bottomEnd = AppSize.cornerCardItem),
    content = { RevealIcon(icon = icon, title = "", tint = iconTint) }
)

/**
 * Composable swipe-to-reveal item that appears on the end end of the cabinet menu.
 *
 * Use in combination with [RevealSwipe] to build interactive cabinet items.
 *
 * @param modifier [Modifier] instance for this layout
 * @param background Background color of the item. Defaults to [MaterialTheme.colors.primary](#)
 * @param contentAlignment The default alignment inside the Box
 * @param propagateMinConstraints Whether the incoming min constraints should be passed to content
 * @param iconTint Current drawing color of icon. Defaults to [Color.White](#)
 * @param icon Icon.
 * @param onClick Called when the item is clicked
 */
@Composable
fun EndRevealSwipeItem(
    modifier: Modifier = Modifier,
    background: Color = MaterialTheme.colors.primary,
    contentAlignment: Alignment = Alignment.Center,
    propagateMinConstraints: Boolean = false,
    iconTint: Color = Color.White,
    icon: Int,
    onClick: () -> Unit
) = RevealSwipeItem(
    modifier = modifier,
    background = background,
    contentAlignment = contentAlignment,
    onClick = onClick,
    propagateMinConstraints = propagateMinConstraints,
    contentPadding = PaddingValues(
        start = AppPadding.swipeCardItemSide+AppSize.cornerItem,
        end = AppPadding.swipeCardItemSide
    ),
    shape = RoundedCornerShape(topEnd = AppSize.cornerCardItem, bottomEnd = AppSize.cornerCardItem),
    content = { RevealIcon(icon = icon, title = "", tint = iconTint) }
)

/**
 * Composable swipe-to-reveal item.
 *
 * Use in combination with [RevealSwipe] to build interactive cabinet items.
 *
 * @param modifier [Modifier] instance for this layout
 * @param background Background color of the item
 * @param contentAlignment The default alignment inside the Box
 * @param propagateMinConstraints Whether the incoming min constraints should be passed to content
 * @param onClick Called when the item is clicked
 * @param contentPadding Insets inside the item
 * @param shape Item view shape
 * @param content Item content.
 */
@Composable
fun RevealSwipeItem(
    modifier: Modifier = Modifier,
    background: Color,
    contentPadding: PaddingValues = AppPadding.swipeCardItemSides,
    shape: Shape = RoundedCornerShape(AppSize.cornerCardItem),
    contentAlignment: Alignment = Alignment.Center,
    propagateMinConstraints: Boolean = false,
    onClick: () -> Unit,
    content: @Composable BoxScope.() -> Unit
) {
    // The item fills the height its Row receives, which fillToConstraints ties to the content
    // height.
    AppCard(
        modifier = modifier.fillMaxHeight(),
        onClick = onClick,
        backgroundColor = background,
        shape = shape,
        elevation = 0.dp
    ) {
        // The padding lies inside the card shape. The extra cornerItem on one side matches how far
        // a neighbouring item overlaps this one.
        Box(
            modifier = Modifier.padding(contentPadding),
            contentAlignment = contentAlignment,
            propagateMinConstraints = propagateMinConstraints,
            content = {
                content()
            }
        )
    }
}

@Composable
internal fun RevealIcon(@DrawableRes icon: Int, title: String, tint: Color) {
    Icon(
        painter = painterResource(id = icon),
        contentDescription = title,
        modifier = Modifier.size(25.dp),
        tint = tint,
    )
}

/**
 * A swipe-lists of reveal swipe items menu.
 * @param state State holding the current swipe offset
 */
@Composable
fun RevealSwipe(
    state: RevealSwipeState = rememberRevealSwipeState(),
    modifier: Modifier,
    menuPadding: Dp = 0.dp,
    swipeOffsetEnd: Dp = 0.dp,
    swipeOffsetStart: Dp = 0.dp,
    hiddenItemsStart: List<RevealSwipeItem> = emptyList(),
    hiddenItemsEnd: List<RevealSwipeItem>,
    hiddenBackground: @Composable () -> Unit = {},
    content: @Composable () -> Unit,
) {
    val colors = MaterialTheme.colors
    // No keys are given, so these are the theme colors of the first composition; a later theme
    // change does not refresh them.
    val defaultColors = remember {
        listOf(
            RevealSwipeItemColor(colors.primary, colors.onPrimary),
            RevealSwipeItemColor(colors.secondary, colors.primary),
            RevealSwipeItemColor(colors.secondaryVariant, colors.primary),
        )
    }
    // Only indices 0..2 merge an item's own color and tint with the defaults. From index 3 on,
    // defaultColors[index % 3] is used as is, so index 4 takes the second default and its own
    // color and tint are ignored.
    val colorsStart = remember(hiddenItemsStart) {
        hiddenItemsStart.mapIndexed { index, el ->
            defaultColors.getOrNull(index)
                ?.let {
                    RevealSwipeItemColor(
                        el.color ?: it.background,
                        el.iconTint ?: it.onBackground,
                    )
                }
                ?: defaultColors[index % defaultColors.size]
        }
    }

    val colorsEnd = remember(hiddenItemsEnd) {
        hiddenItemsEnd.mapIndexed { index, el ->
            defaultColors.getOrNull(index)
                ?.let { RevealSwipeItemColor(el.color ?: it.background, el.iconTint
                    ?: it.onBackground) }
                ?: defaultColors[index % defaultColors.size]
        }
    }

    RevealSwipe(
        state = state,
        modifier = modifier,
        menuPadding = menuPadding,
        swipeOffsetEnd = swipeOffsetEnd + AppSize.cornerItem*hiddenItemsEnd.size,
        swipeOffsetStart = Dp(swipeOffsetStart.value + AppSize.cornerItem.value*hiddenItemsStart.size),
        hiddenBackground = hiddenBackground,
        hiddenSpacedBackground = {
            Row(
                modifier = Modifier.fillMaxSize(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // The offset moves the gradient left by (n − 1) corners to meet the leftmost
                // shifted start item. With an empty list, n − 1 is −1, so it moves right by one
                // corner and stays transparent.
                Box(
                    modifier = Modifier
                        .offset(x = -(AppSize.cornerItem*(hiddenItemsStart.size - 1)))
                        .weight(1f)
                        .fillMaxSize()
                        .background(
                            Brush.horizontalGradient(
                                listOf(
                                    colorsStart.lastOrNull()?.background
                                        ?: Color.Transparent,
                                    Color.Transparent
                                )
                            )
                        )
                )
                // This mirrors the start side, fading toward the color of the last end item. An
                // empty list gives a transparent fill.
                Box(
                    modifier = Modifier
                        .offset(x = AppSize.cornerItem*(hiddenItemsEnd.size - 1))
                        .weight(1f)
                        .fillMaxSize()
                        .background(
                            Brush.horizontalGradient(
                                listOf(
                                    Color.Transparent,
                                    colorsEnd.lastOrNull()?.background
                                        ?: Color.Transparent
                                )
                            )
                        )
                )
            }
        },
        hiddenContentStart = {
            hiddenItemsStart.forEachIndexed { index, item ->
                // Each next item overlaps the previous one by the corner size
                RevealSwipeItem(
                    modifier = Modifier
                        .offset(x = -(AppSize.cornerItem*index.toFloat()))
                        .zIndex(index.toFloat()),
                    background = colorsStart[index].background,
                    contentAlignment = Alignment.Center,
                    onClick = item.onClick,
                    propagateMinConstraints = false,
                    contentPadding = PaddingValues(
                        start = AppPadding.swipeCardItemSide,
                        end = AppPadding.swipeCardItemSide + AppSize.cornerItem
                    ),
                    shape = RoundedCornerShape(
                        topStart = AppSize.cornerCardItem,
                        bottomStart = AppSize.cornerCardItem
                    ),
                    content = {
                        RevealIcon(icon = item.icon, title = item.title, tint = colorsStart[index].onBackground)
                    }
                )
            }
        },
        hiddenContentEnd = {
            hiddenItemsEnd.reversed().forEachIndexed { index, item ->
                RevealSwipeItem(
                    modifier = Modifier
                        .offset(x = AppSize.cornerItem*maxOf(hiddenItemsEnd.size - index - 1, 0))
                        .zIndex(hiddenItemsEnd.size - index + 1f),
                    background = colorsEnd[hiddenItemsEnd.size - 1 - index].background,
                    contentAlignment = Alignment.Center,
                    onClick = item.onClick,
                    propagateMinConstraints = false,
                    contentPadding = PaddingValues(
                        start = AppPadding.swipeCardItemSide + AppSize.cornerItem,
                        end = AppPadding.swipeCardItemSide
                    ),
                    shape = RoundedCornerShape(
                        topEnd = AppSize.cornerCardItem,
                        bottomEnd = AppSize.cornerCardItem
                    ),
                    content = {
                        RevealIcon(
                            icon = item.icon,
                            title = item.title,
                            tint = colorsEnd[hiddenItemsEnd.size - 1 - index].onBackground
                        )
                    }
                )
            }
        },
        content = content
    )
}

/**
 * A horizontally swipe-lists or reveal swipe items menu.
 * @param state State holding the current swipe offset
 */
@Composable
fun RevealSwipe(
    state: RevealSwipeState = rememberRevealSwipeState(),
    modifier: Modifier,
    menuPadding: Dp = 0.dp,
    swipeOffsetEnd: Dp = 0.dp,
    swipeOffsetStart: Dp = 0.dp,
    hiddenBackground: @Composable () -> Unit = {},
    hiddenSpacedBackground: @Composable () -> Unit = {},
    hiddenContentStart: @Composable RowScope.() -> Unit = {},
    hiddenContentEnd: @Composable RowScope.() -> Unit = {},
    content: @Composable () -> Unit
) {

    val localDensity = LocalDensity.current
    val deviceProvider = LocalDeviceProvider.current
    // The offset is read through this holder so both the composition check and the placement
    // lambda see the same state.
    val animationOffset by remember { derivedStateOf { state.offsetX } }
    val coroutineScope = rememberCoroutineScope()

    // Computed screen ratio once per composition to determine the area of coverage.
    val ratio = remember { deviceProvider.getScreenRatio() }
    // horizontalSwipeableCoefficient divides the layout width to give the part where swipes start.
    val horizontalSwipeableCoefficient = remember {
        // A missing ratio counts as 1.0, giving 1.5. A ratio below 1.0 gives 2.0, and a larger
        // ratio gives 1.5 × ratio, so taller ratios shrink the catch area. The value is remembered
        // once, so it keeps the ratio read on first composition.
        if ((ratio ?: 1.0) < 1.0) 2.0 else 1.5 * (ratio ?: 1.0)
    }

    ConstraintLayout(modifier = modifier) {
        // The hidden layers are positioned against contentRef, not against the parent.
        val (contentRef, startRef, endRef, backgroundRef, spacedBackgroundRef) = createRefs()

        // Hidden menus are composed only while the content is shifted
        if (animationOffset.value != 0f) {
            Box(
                modifier = Modifier.constrainAs(backgroundRef) {
                    // The hidden background takes exactly the content's layout bounds; the drag
                    // offset does not move them.
                    top.linkTo(contentRef.top)
                    bottom.linkTo(contentRef.bottom)
                    start.linkTo(contentRef.start)
                    end.linkTo(contentRef.end)
                    width = Dimension.fillToConstraints
                    height = Dimension.fillToConstraints
                }
            ) {
                hiddenBackground()
            }
            Box(
                modifier = Modifier.constrainAs(spacedBackgroundRef) {
                    top.linkTo(contentRef.top)
                    bottom.linkTo(contentRef.bottom)
                    // The spaced background runs from the start of the start menu to the end of
                    // the end menu, not only under the content.
                    start.linkTo(startRef.start)
                    end.linkTo(endRef.end)
                    width = Dimension.fillToConstraints
                    height = Dimension.fillToConstraints
                }
            ) {
                hiddenSpacedBackground()
            }
            Row(
                modifier = Modifier
                    .constrainAs(startRef) {
                        top.linkTo(contentRef.top)
                        bottom.linkTo(contentRef.bottom)
                        start.linkTo(contentRef.start)
                        height = Dimension.fillToConstraints
                    }
                    .padding(start = menuPadding)
                    .onSizeChanged { size ->
                        coroutineScope.launch {
                            // The size here is measured inside the start padding, so menuPadding
                            // is not counted; settle receives it separately. swipeOffsetStart is
                            // added because offsets do not change the measured width.
                            state.updateStartWidth(
                                with(localDensity) { size.width.toFloat() + swipeOffsetStart.toPx() }
                            )
                        }
                    },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
                content = hiddenContentStart
            )
            Row(
                modifier = Modifier
                    .constrainAs(endRef) {
                        top.linkTo(contentRef.top)
                        bottom.linkTo(contentRef.bottom)
                        end.linkTo(contentRef.end)
                        height = Dimension.fillToConstraints
                    }
                    .padding(end = menuPadding)
                    .onSizeChanged { size ->
                        coroutineScope.launch {
                            // As on the start side, the padding is excluded and swipeOffsetEnd is
                            // added to the measured width.
                            state.updateEndWidth(
                                with(localDensity) { size.width.toFloat() + swipeOffsetEnd.toPx() }
                            )
                        }
                    },
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically,
                content = hiddenContentEnd
            )
        }

        Box(
            modifier = Modifier
                .constrainAs(contentRef) {
                    // Only top and start are linked, so the content measures at its own size, and
                    // that size sets the bounds every hidden layer is linked to.
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                }
                .offset { IntOffset(animationOffset.value.roundToInt(), 0) }
                .pointerInput(state) {
                    detectHorizontalSwipeDragGestures(
                        horizontalSwipeableCoefficient = horizontalSwipeableCoefficient,
                        onDragEnd = {
                            coroutineScope.launch {
                                // Settling receives menuPadding in px, because the reported menu
                                // widths exclude it.
                                state.settle(with(localDensity) { menuPadding.toPx() })
                            }
                        },
                        onDragCancel = {
                            coroutineScope.launch {
                                state.settle(with(localDensity) { menuPadding.toPx() })
                            }
                        },
                        onHorizontalDrag = { change, dragAmount ->
                            change.consume()
                            coroutineScope.launch {
                                // The step is added to the offset value read at launch time, and
                                // the result is applied without animation.
                                state.snapTo(animationOffset.value + dragAmount.x)
                            }
                        }
                    )
                }
        ) {
            content()
        }
    }
}

/**
 * Detects swiping or dragging gestures that start inside the swipeable part of the layout.
 *
 * @param horizontalSwipeableCoefficient Divider of the layout width giving the part where swipe gestures are caught.
 * @param onDragStart Called with the position where the drag started
 * @param onDragEnd A lambda expression that checks to complete a swipe
 * @param onDragCancel A lambda expression that checks to cancel a swipe
 * @param onHorizontalDrag A lambda expression that checks for horizontal swipe events
 */
internal suspend fun PointerInputScope.detectHorizontalSwipeDragGestures(
    horizontalSwipeableCoefficient: Double,
    onDragStart: (Offset) -> Unit = { _ -> },
    onDragEnd: () -> Unit = {},
    onDragCancel: () -> Unit = {},
    onHorizontalDrag: (change: PointerInputChange, dragAmount: Offset) -> Unit
) {
    forEachGesture {
        awaitPointerEventScope {
            // This is the width of the element the pointerInput sits on, the content box, not the
            // display.
            val screenWidth = size.width
            // The fixed catch strip is converted with the current density on every gesture.
            val swipeVisibleArea = Dp(SWIPE_VISIBLE_AREA.toFloat()).toPx()
            // requireUnconsumed = false lets a down still start a swipe when the card underneath
            // has already consumed it for clicks.
            val down = awaitFirstDown(requireUnconsumed = false)
            // Add touch event check method in visible layout area
            val pass = with(down) {
                val pointer = position.x

                // A gesture is taken only if it starts within the first 1/coefficient of the width
                // or within the fixed strip at the start. With a width of 1080 px and a
                // coefficient of 2.0, downs at x ≤ 540 px pass. With a coefficient of 3.0 (ratio
                // 2.0), only x ≤ 360 px pass, unless 50 dp is wider.
                pointer <= screenWidth / horizontalSwipeableCoefficient || pointer <= swipeVisibleArea
            }

            if (pass) {
                var overSlop = Offset.Zero
                // The result is null if the pointer lifts or the change is consumed elsewhere
                // before horizontal touch slop. over is the movement beyond the slop, kept so the
                // first drag step is not lost.
                val drag = awaitHorizontalTouchSlopOrCancellation(down.id) { change, over ->
                    change.consume()
                    overSlop = Offset(over, 0f)
                }
                if (drag != null) {
                    onDragStart(drag.position)
                    // The over-slop amount is applied first, so the content jumps to where the
                    // finger already is when the drag is recognised.
                    onHorizontalDrag(drag, overSlop)
                    // horizontalDrag returns true when the pointer lifts normally and false when
                    // the drag is consumed or cancelled. Both outcomes settle the state the same
                    // way.
                    if (horizontalDrag(drag.id) { onHorizontalDrag(it, it.positionChange()) }) {
                        onDragEnd()
                    } else {
                        onDragCancel()
                    }
                }
            } else {
                // Downs outside the area are not dragged. This reads exactly one further event and
                // leaves its moved changes unconsumed, so a list around the row still scrolls with
                // that movement. forEachGesture then waits for all pointers to lift before the next
                // down.
                awaitPointerEvent()
            }
        }
    }
}

@Preview(name = "RevealSwipe")
@Composable
fun RevealSwipePreview() = AppThemePreview {
    // With no end items, nothing is revealed, but dragging still moves the content and settles it.
    RevealSwipe(
        modifier = Modifier.fillMaxWidth(),
        hiddenItemsEnd = emptyList(),
    ) {
        Text("Reveal swipe")
    }
}

@Preview(name = "RevealSwipe + LazyColumn")
@Composable
fun RevealSwipeWithListPreview() = AppThemePreview {
    // This checks swiping inside a vertically scrolling list, where a horizontal drag competes
    // with vertical scrolling.
    LazyColumn {
        items(3) { index ->
            RevealSwipe(
                modifier = Modifier.fillMaxWidth(),
                hiddenItemsEnd = emptyList(),
            ) {
                Text("Item $index")
            }
        }
    }
}

/**
 * Renders in dark mode, since UI_MODE_NIGHT_YES is OR-ed into the normal device type.
 */
@Preview(
    name = "RevealSwipe",
    uiMode = Configuration.UI_MODE_NIGHT_YES or Configuration.UI_MODE_TYPE_NORMAL,
)
@Composable
@Suppress("UNUSED_EXPRESSION", "EmptyFunctionBlock")
private fun RevealSwipeDefault() {
    AppThemePreview {
        // Both swipe item lists are empty, so nothing is revealed.
        RevealSwipe(
            modifier = Modifier,
            hiddenItemsEnd = emptyList(),
        ) {
            Card(
                Modifier
                    .fillMaxWidth()
                    .padding(8.dp),
            ) {
                // A fixed 48dp row height keeps the two text lines and the icon in one compact
                // row.
                Row(modifier = Modifier.height(48.dp)) {
                    // A null content description marks the icon as decorative for accessibility
                    // services.
                    Icon(Icons.Filled.Home, null)
                    Spacer(Modifier.width(8.dp))
                    Column {
                        TitleText(text = "Sam Sample")
                        Spacer(Modifier.width(8.dp))
                        CaptionText(text = "sam.sample@mail.example")
                    }
                }
            }
        }
    }
}
