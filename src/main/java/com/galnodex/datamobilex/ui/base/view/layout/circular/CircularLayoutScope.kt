package com.galnodex.datamobilex.ui.base.view.layout.circular

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.IntOffset
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * Область объявления контента [CircularLayout]: центральный элемент и элементы на дуге.
 */
interface CircularLayoutScope {

    /**
     * Правило расположения элементов на дуге.
     */
    val anglesRule: CircleLayoutItemPositionsRule

    /**
     * Центральный элемент раскладки.
     */
    fun centerItem(content: @Composable CircularLayoutScope.() -> Unit)

    /**
     * [count] элементов на дуге, [itemContent] получает индекс элемента от 0 до count - 1.
     */
    fun artItems(count: Int, itemContent: @Composable CircularLayoutScope.(Int) -> Unit)
}

/**
 * Хранит объявленный контент, который [CircularLayout] затем компонует.
 */
internal class CircularLayoutScopeImpl(
    override val anglesRule: CircleLayoutItemPositionsRule = EvenCircleLayoutItemPositionsRule,
) : CircularLayoutScope {

    var centerContent: (@Composable CircularLayoutScope.() -> Unit)? = null
        private set

    var itemContent: (@Composable CircularLayoutScope.(Int) -> Unit)? = null
        private set

    private var itemsCount: Int = 0

    override fun centerItem(content: @Composable CircularLayoutScope.() -> Unit) {
        centerContent = content
    }

    override fun artItems(count: Int, itemContent: @Composable CircularLayoutScope.(Int) -> Unit) {
        itemsCount = count
        this.itemContent = itemContent
    }

    /**
     * Количество элементов на дуге.
     */
    fun count(): Int = itemsCount
}

/**
 * Распределяет элементы по дуге равномерно, включая её концы; один элемент ставится в середину дуги.
 * Смещение от центра считается по углу от левой точки окружности по часовой стрелке.
 */
internal object EvenCircleLayoutItemPositionsRule : CircleLayoutItemPositionsRule {

    override fun calculateAngles(numberOfPlaceables: Int, fromAngle: Int, toAngle: Int): List<Int> {
        val sweep = (((toAngle - fromAngle) % 360) + 360) % 360
        if (numberOfPlaceables <= 0) return emptyList()
        if (numberOfPlaceables == 1) return listOf(fromAngle + sweep / 2)
        return List(numberOfPlaceables) { index ->
            fromAngle + (sweep * index.toFloat() / (numberOfPlaceables - 1)).roundToInt()
        }
    }

    override fun getPosition(radius: Int, angle: Int): IntOffset {
        val radians = Math.toRadians(angle.toDouble())
        return IntOffset(
            x = (radius * cos(radians)).roundToInt(),
            y = (radius * sin(radians)).roundToInt(),
        )
    }

    override fun getCenterItemPosition(
        contentRegions: List<CircularLayoutRange.Region>,
        regionContentWidth: Int,
        regionContentHeight: Int,
        width: Int,
        height: Int,
    ): IntOffset {
        val hasLeft = contentRegions.any { it == CircularLayoutRange.Region.A || it == CircularLayoutRange.Region.D }
        val hasRight = contentRegions.any { it == CircularLayoutRange.Region.B || it == CircularLayoutRange.Region.C }
        val hasTop = contentRegions.any { it == CircularLayoutRange.Region.A || it == CircularLayoutRange.Region.B }
        val hasBottom = contentRegions.any { it == CircularLayoutRange.Region.C || it == CircularLayoutRange.Region.D }
        // The circle center sits at the edge opposite to the items when they take only one side.
        val x = when {
            hasLeft && !hasRight -> regionContentWidth - width
            hasRight && !hasLeft -> 0
            else -> (regionContentWidth - width) / 2
        }
        val y = when {
            hasTop && !hasBottom -> regionContentHeight - height
            hasBottom && !hasTop -> 0
            else -> (regionContentHeight - height) / 2
        }
        return IntOffset(x, y)
    }
}
