/*
 * Shows image files in a horizontal pager whose pages can each be pinch-zoomed, panned and zoomed
 * by double tap, plus a separate row of dots for the pages. Each page keeps its own scale and
 * offsets in remembered state. The gesture loop and the double-tap callback write that state, and
 * the graphics layer reads it to transform the image. While a page is zoomed, the pager's
 * scrolling is held by a PreventUserInput scroll that suspends until cancelled, and a second
 * scroll at the same priority releases it. The indicator shares no state with the pager; callers
 * pass it the page count and the current page.
 */
package com.galnodex.datamobilex.ui.presentation.common.medias

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.MutatePriority
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.galnodex.datamobilex.theme.AppThemePreview
import java.io.File
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.launch

/**
 * Произвольный просмотр медиа файлов c возможностью масштабирования по жестам (Zoom).
 * Просмотр медиа файла (изображение)
 *
 * @param mediaList список файлов для показа
 * @param pagerState состояние страниц
 */
@ExperimentalFoundationApi
@Composable
fun MediaPagerView(
    modifier: Modifier,
    mediaList: List<File>,
    pagerState: PagerState
) {
    // Pages index into mediaList by the pager's own page count, so the PagerState must report no
    // more pages than mediaList holds, or mediaList[page] throws.
    HorizontalPager(
        state = pagerState,
        modifier = modifier,
        pageSpacing = 0.dp,
        reverseLayout = false
    ) { page ->
        ZoomableImage(
            media = mediaList[page],
            pagerState = pagerState
        )
    }
}

/**
 * Изображение для отображения из файла
 */
@OptIn(
    ExperimentalFoundationApi::class
)
@Composable
private fun ZoomableImage(
    modifier: Modifier = Modifier,
    media: File,
    maxScale: Float = 3f,
    minScale: Float = 1f,
    contentScale: ContentScale = ContentScale.Fit,
    pagerState: PagerState
) {
    // State is per page and lives while that page stays composed; the offsets rest at 1f, and
    // every reset below returns them to 1f.
    val scale = remember { mutableStateOf(1f) }
    val offsetX = remember { mutableStateOf(1f) }
    val offsetY = remember { mutableStateOf(1f) }

    val coroutineScope = rememberCoroutineScope()

    val defaultModifier = modifier
        .fillMaxSize()
    val interactionSource = remember { MutableInteractionSource() }

    // Double tap toggles the zoom: at scale 2.0 it releases the pager and resets, and at 1.0 it
    // jumps to maxScale (3.0 by default). Jumping in does not block the pager here; the next touch
    // on the zoomed page reaches the gesture loop with scale above 1, and that blocks it.
    val onDoubleTap: () -> Unit = remember(scale, offsetX, offsetY, maxScale, coroutineScope, pagerState){
        {
            if (scale.value > 1f) {
                coroutineScope.launch { pagerState.setScrolling(true) }
                scale.value = 1f
                offsetX.value = 1f
                offsetY.value = 1f
            } else {
                scale.value = maxScale
            }
        }
    }

    // pointerInput is keyed on Unit, so the handler starts once and keeps the maxScale of its
    // first run; it reaches scale and offsets through the remembered holders.
    val modifierSet = defaultModifier
        .combinedClickable (
            onDoubleClick = onDoubleTap,
            onClick = { /* ignore single tap */ },
            interactionSource = interactionSource,
            indication = null
        )
        .pointerInput(Unit) {
            // Each gesture begins at the first down and loops over events until no pointer is
            // pressed.
            awaitEachGesture {
                awaitFirstDown()
                do {
                    val event = awaitPointerEvent()
                    // The scale builds up by multiplying and is capped at maxScale, so pinching
                    // out takes effect at once after pinching in past the maximum.
                    val zoomedBefore = scale.value > 1f
                    // calculateZoom is 1 with a single pointer, so a one-finger drag leaves scale
                    // as it is and only pans. Pinching in from 1.5 by 0.5 gives 0.75, which falls
                    // to the else branch and is reset to 1.
                    scale.value = minOf(maxScale, scale.value * event.calculateZoom())
                    if (scale.value > 1) {
                        // Launched on each event while zoomed; each new blocking scroll cancels
                        // the previous one at equal priority, so the pager stays held.
                        coroutineScope.launch { pagerState.setScrolling(false) }
                        val offset = event.calculatePan()
                        offsetX.value += offset.x
                        offsetY.value += offset.y

                        // The pager stays blocked while the image is zoomed and is released
                        // once the zoom drops back to 1.
                    } else {
                        // Releases only when this event brought the zoom down from above 1, so
                        // moves at scale 1 launch nothing.
                        if (zoomedBefore) {
                            coroutineScope.launch { pagerState.setScrolling(true) }
                        }
                        scale.value = 1f
                        offsetX.value = 1f
                        offsetY.value = 1f
                    }
                } while (event.changes.any { it.pressed })
            }
        }

    val imageRequest = ImageRequest.Builder(LocalContext.current)
        .data(media)
        .build()

    // Coil loads the file off the main thread and the painter updates once the image is decoded.
    val painter = rememberAsyncImagePainter(imageRequest)

    // The state is read inside the layer block, so zoom and pan changes redo only the layer and do
    // not recompose this function. Scale is clamped again to [minScale, maxScale], and offsets are
    // applied in pixels without bounds.
    val graphicsLayerBlock: GraphicsLayerScope.() -> Unit = remember(minScale, maxScale, scale, offsetX, offsetY){
        {
            scaleX = maxOf(minScale, minOf(maxScale, scale.value))
            scaleY = maxOf(minScale, minOf(maxScale, scale.value))
            translationX = offsetX.value
            translationY = offsetY.value
        }
    }
    Box(modifier = modifierSet, contentAlignment = Alignment.Center) {
        Image(
            painter,
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.Center)
                .graphicsLayer(graphicsLayerBlock),
            contentScale = contentScale
        )
    }
}

/** Запрещает (value = false) или снова разрешает (value = true) прокрутку страниц пользователем */
private suspend fun PagerState.setScrolling(value: Boolean) {
    // With value false, the block holds the pager's scroll mutex at PreventUserInput until
    // cancelled, so user drags, at lower priority, cannot scroll. With value true, the empty block
    // cancels that holder and returns at once, freeing the pager. The holder is also cancelled
    // when the page's coroutine scope leaves composition.
    return scroll(MutatePriority.PreventUserInput) {
        if (value) {
            //resume the scrolling logic
        } else {
            awaitCancellation()
        }
    }
}

/**
 * Пояснительные точки-индикаторы для постраничного просмотра медиа файлов.
 *
 * @param totalPages - количество страниц для просмотра
 * @param currentPage - текущая страница
 * @param indicatorSize - размер индикатора
 * @param spacing - расстояние между точками
 * @param selectedMultiplier - мультипликатор для выделения активной страницы
 * @param selectedColor - цвет активной (выбранной) страницы
 * @param hintColor - цвет страниц без выбора
 * @param modifier - другие дополнительные модификаторы
 */
@Composable
fun WormPageIndicator(
    modifier: Modifier = Modifier,
    totalPages: Int,
    currentPage: Int,
    indicatorSize: Dp = 8.dp,
    selectedColor: Color = MaterialTheme.colors.primary,
    hintColor: Color = MaterialTheme.colors.secondary,
    spacing: Dp = indicatorSize,
    selectedMultiplier: Int = 2
) {
    // For 5 pages, an 8dp size, multiplier 2 and 8dp spacing: (2+5-1)·8 = 48dp of dots plus 8·4 =
    // 32dp of gaps gives 80dp. With 0 pages the sum is 8 − 8 = 0dp.
    val indicatorModifier = modifier
        .requiredWidth(
            width = ((selectedMultiplier + totalPages - 1) * indicatorSize) + (spacing * (totalPages - 1))
        )
    // SpaceBetween spreads any width the dots leave unused into the gaps, such as while widths
    // animate or when no dot is selected.
    Row(
        modifier = indicatorModifier,
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        // A currentPage outside 0 until totalPages selects no dot, so all dots keep indicatorSize.
        for (i in 0 until totalPages) {
            val selected = i == currentPage
            // Each dot animates its own width, so the old selection shrinks while the new one
            // grows.
            val width by animateDpAsState(
                targetValue = if (selected) indicatorSize * selectedMultiplier else indicatorSize,
                label = "WormPageIndicatorWidth"
            )
            val color = if (selected) selectedColor else hintColor
            val circleSize: Dp = indicatorSize
            val localModifier = Modifier
                .size(
                    height = circleSize,
                    width = width
                )
            Canvas(modifier = localModifier) {
                // The radius is half the height, so an 8dp-wide dot draws as a circle and a
                // 16dp-wide one as a pill.
                val cornerRadius: CornerRadius =
                    CornerRadius(circleSize.toPx() / 2)
                val size: Size = Size(
                    width = width.toPx(),
                    height = circleSize.toPx()
                )
                drawRoundRect(
                    color = color,
                    size = size,
                    cornerRadius = cornerRadius
                )
            }
        }
    }
}

@ExperimentalFoundationApi
@Composable
fun MediaPagerViewPreview() {
    AppThemePreview() {
        // With an empty list and zero pages, the pager composes no page and mediaList is never
        // indexed.
        MediaPagerView(Modifier, listOf(), rememberPagerState(pageCount = { 0 }))
    }
}
