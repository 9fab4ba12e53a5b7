/*
 * Layout measure policy for a single child: it measures the child once with the incoming
 * constraints and sizes the layout from the result.
 */
package com.galnodex.datamobilex.ui.base

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints

/**
 * Блок измерения.
 * Размещает содержимое по центру квадрата со стороной, равной большему из его размеров.
 */
object DocNumberAndPriorityViewMeasure : (MeasureScope, Measurable, Constraints) -> MeasureResult {
    override fun invoke(scope: MeasureScope, measurable: Measurable, constraints: Constraints): MeasureResult {
        val placeable = measurable.measure(constraints)
        val side = maxOf(placeable.height, placeable.width)

        return scope.layout(side, side) {
            // Example: a child 30 wide and 20 high gives a 30 by 30 layout with the child at x 0,
            // y 5; integer division drops an odd half pixel.
            placeable.placeRelative(
                x = (side - placeable.width) / 2,
                y = (side - placeable.height) / 2,
            )
        }
    }
}
