package com.galnodex.datamobilex.ui.base.view.layout.circular

import androidx.compose.ui.unit.IntOffset

/**
 * Defines the positions of items in a circular layout.
 *
 */
interface CircleLayoutItemPositionsRule {

    /**
     * Returns a list of angles for the positions of the items.
     *
     * @param numberOfPlaceables The number of placeables.
     * @param fromAngle The starting angle.
     * @param toAngle The ending angle.
     *
     * @return A list of angles.
     */
    fun calculateAngles(
        numberOfPlaceables: Int,
        fromAngle: Int,
        toAngle: Int,
    ): List<Int>

    /**
     * Returns the position of the item.
     *
     * @param radius The radius of the circular layout.
     * @param angle The angle of the position in degrees.
     *
     * @return The position of the item.
     */
    fun getPosition(
        radius: Int,
        angle: Int,
    ): IntOffset

    /**
     * Returns the position of the center item.
     *
     * @param contentRegions The content regions.
     * @param regionContentWidth The width of the region content.
     * @param regionContentHeight The height of the region content.
     * @param width The width of the center item.
     * @param height The height of the center item.
     *
     * @return The position of the center item.
     */
    fun getCenterItemPosition(
        contentRegions: List<CircularLayoutRange.Region>,
        regionContentWidth: Int,
        regionContentHeight: Int,
        width: Int,
        height: Int
    ): IntOffset
}
