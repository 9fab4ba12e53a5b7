/*
 * Measures and places the children of a circular layout. A child whose layout id is "center" goes
 * where the rule's center position puts it, and every other child is centered on a point of a
 * circle around the box center. getData measures all children with the incoming constraints. It
 * then asks the CircleLayoutItemPositionsRule for one angle per item and an offset per angle.
 * Finally it shifts the positions and trims the box by radius, depending on which regions the
 * CircularLayoutRange covers. measure turns the resulting Data into the layout size and places the
 * center child above the ring items.
 */
package com.galnodex.datamobilex.ui.base.view.layout.circular

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.center
import kotlin.math.max

/**
 * radius is in pixels, because it is added directly to placeable sizes and to the offsets the rule
 * returns.
 */
internal class CircularLayoutMeasurePolicy(
    val layoutRule: CircleLayoutItemPositionsRule,
    val angles: CircularLayoutRange,
    val radius: Int
) : MeasurePolicy {

    /**
     * Diameter of the ring; adding the largest item size to it gives the side of the untrimmed
     * square box.
     */
    val sizeByRadius get() = radius * 2

    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints,
    ): MeasureResult {
        val data = getData(measurables, constraints)
        val positions = data.positions

        // The layout size comes only from Data and not from the constraints; the center child gets
        // zIndex 2 so it draws over the ring items at zIndex 1.
        return layout(data.width, data.height) {
            data.center?.let {
                it.placeable.placeRelative(
                    x = it.x,
                    y = it.y,
                    zIndex = 2f
                )
            }

            positions.forEach {
                it.placeable.placeRelative(
                    x = it.x,
                    y = it.y,
                    zIndex = 1f
                )
            }
        }
    }

    private fun Measurable.isCenter(): Boolean {
        return layoutId == "center"
    }

    /**
     * The steps must run in order: measure, place items on the full square box, then shift and
     * trim. The center position comes last because getCenterItemPosition needs the trimmed size.
     */
    private fun getData(measurableList: List<Measurable>, constraints: Constraints): Data {
        val positions = mutableListOf<Position>()
        val contentRegions = angles.regions
        val from = angles.start.angle
        val to = angles.end.angle

        val placeables = mutableListOf<Placeable>()
        var placeableMaxSize = 0
        var centerPlaceable: Placeable? = null
        measurableList.forEach { measurable: Measurable ->
            if (measurable.isCenter()) {
                // If several children carry the center id, the last one measured wins; the center
                // child does not count toward placeableMaxSize, so it never enlarges the box.
                centerPlaceable = measurable.measure(constraints)
                    .apply {
                        width
                        height
                    }
            } else {
                measurable.measure(constraints)
                    .also { placeable ->
                        placeable.width
                        placeable.height
                        placeables.add(placeable)
                        // Largest width or height over the ring items; adding it to the diameter
                        // leaves room for half an item beyond the circle on each side.
                        placeableMaxSize = max(placeableMaxSize, max(placeable.height, placeable.width))
                    }
            }
        }


        // Worked example: radius 100 and a largest item of 40 give a 240 x 240 box with center
        // (120, 120).
        val boxSize = IntSize(
            width = sizeByRadius + placeableMaxSize,
            height = sizeByRadius + placeableMaxSize
        )
        // This local copy shadows the property; later code reaches the property through
        // this@CircularLayoutMeasurePolicy, which holds the same value.
        val radius = radius

        // I. First - define positions of the items
        if (placeables.size > 0) {
            // Inside this block the local angles list shadows the angles property; calculateAngles
            // must return at least one entry per placeable, or angles[index] throws.
            val angles = layoutRule.calculateAngles(
                numberOfPlaceables = placeables.size,
                fromAngle = from,
                toAngle = to
            )

            placeables.forEachIndexed { index, placeable ->
                val itemOffset = layoutRule
                    .getPosition(
                        angle = angles[index],
                        radius = radius
                    )

                // The rule's offset is subtracted from the box center and half the item size is
                // removed, so the item is centered on that point; with offset (100, 0) and a 40 px
                // wide item, x = 120 - 100 - 20 = 0.
                positions.add(
                    Position(
                        placeable = placeable,
                        x = boxSize.center.x - itemOffset.x - (placeable.width / 2),
                        y = boxSize.center.y - itemOffset.y - (placeable.height / 2),
                    )
                )
            }
        }

        // II. Post-process the positions
        // Ex. take half of height or width
        var layoutWidth = sizeByRadius + placeableMaxSize
        var layoutHeight = sizeByRadius + placeableMaxSize

        if (placeables.size > 0) {
            // Shifts change the mutable Position objects in place and depend on the same region
            // checks as the size cuts below, so any change to one must be mirrored in the other.
            positions.forEach { position ->
                when (contentRegions.size) {
                    1 -> {
                        // With a single region, B moves items left by radius, C moves them left
                        // and up, D moves them up, and any other single region leaves them in
                        // place.
                        when (contentRegions.first()) {
                            CircularLayoutRange.Region.B -> {
                                position.x = position.x - this@CircularLayoutMeasurePolicy.radius
                            }

                            CircularLayoutRange.Region.C -> {
                                position.x = position.x - this@CircularLayoutMeasurePolicy.radius
                                position.y = position.y - this@CircularLayoutMeasurePolicy.radius
                            }

                            CircularLayoutRange.Region.D -> {
                                position.y = position.y - this@CircularLayoutMeasurePolicy.radius
                            }

                            else -> {
                                //Do nothing
                            }
                        }
                    }

                    // The pair C+D moves items up and B+C moves them left; A+B, D+A and any other
                    // pair stay unchanged, as do three or four regions and an empty list.
                    2 -> {
                        if (contentRegions.contains(CircularLayoutRange.Region.A) &&
                            contentRegions.contains(CircularLayoutRange.Region.B)
                        ) {
                            // No changes
                        } else if (
                            contentRegions.contains(CircularLayoutRange.Region.C) &&
                            contentRegions.contains(CircularLayoutRange.Region.D)
                        ) {
                            position.y = position.y - this@CircularLayoutMeasurePolicy.radius
                        } else if (
                            contentRegions.contains(CircularLayoutRange.Region.B) &&
                            contentRegions.contains(CircularLayoutRange.Region.C)
                        ) {
                            position.x = position.x - this@CircularLayoutMeasurePolicy.radius
                        } else if (
                            contentRegions.contains(CircularLayoutRange.Region.D) &&
                            contentRegions.contains(CircularLayoutRange.Region.A)
                        ) {
                            // No changes
                        }
                    }

                    else -> {
                        // No changes for 3 and 4 regions
                    }
                }
            }
        }

        // Measure parent size
        when (contentRegions.size) {
            // A single region cuts both sides by radius: the example's 240 x 240 box becomes 140 x
            // 140.
            1 -> {
                layoutHeight -= this@CircularLayoutMeasurePolicy.radius
                layoutWidth -= this@CircularLayoutMeasurePolicy.radius
            }

            // A+B and C+D cut the height, while B+C and D+A cut the width; for example, 240 x 240
            // becomes 240 x 140 for A+B, and any other pair keeps the full square.
            2 -> {
                if (contentRegions.contains(CircularLayoutRange.Region.A) &&
                    contentRegions.contains(CircularLayoutRange.Region.B)
                ) {
                    layoutHeight -= this@CircularLayoutMeasurePolicy.radius
                }
                else if (
                    contentRegions.contains(CircularLayoutRange.Region.C) &&
                    contentRegions.contains(CircularLayoutRange.Region.D)
                ) {
                    layoutHeight -= this@CircularLayoutMeasurePolicy.radius
                } else if (
                    contentRegions.contains(CircularLayoutRange.Region.B) &&
                    contentRegions.contains(CircularLayoutRange.Region.C)
                ) {
                    layoutWidth -= this@CircularLayoutMeasurePolicy.radius
                } else if (
                    contentRegions.contains(CircularLayoutRange.Region.D) &&
                    contentRegions.contains(CircularLayoutRange.Region.A)
                ) {
                    layoutWidth -= this@CircularLayoutMeasurePolicy.radius
                }
            }

            else -> {
                // Do nothing
            }
        }

        val contentSize = IntSize(layoutWidth, layoutHeight)

        // The center offset comes straight from the rule, computed with the trimmed size, and is
        // used as the item's x and y with no half-size correction here; with no center child this
        // is null and nothing extra is placed.
        val centerPosition = centerPlaceable?.let { placeable ->
            layoutRule.getCenterItemPosition(
                contentRegions,
                contentSize.width,
                contentSize.height,
                placeable.width,
                placeable.height
            ).let { offset ->
                Position(
                    placeable = placeable,
                    x = offset.x,
                    y = offset.y,
                )
            }
        }

        return Data(
            width = contentSize.width,
            height = contentSize.height,
            center = centerPosition,
            positions = positions
        )
    }

    /**
     * x and y are var so the post-processing pass can shift each item after its first placement;
     * maxX and maxY give its right and bottom edges.
     */
    data class Position(
        val placeable: Placeable,
        var x: Int,
        var y: Int,
    ) {
        val maxX get() = x + placeable.width
        val maxY get() = y + placeable.height
    }

    /**
     * Result of getData: the trimmed layout size, the optional center item, and the ring items in
     * the order their children were measured.
     */
    data class Data(
        val width: Int,
        val height: Int,
        val center: Position? = null,
        val positions: List<Position>
    )
}
