package com.galnodex.datamobilex.ui.base.view.layout.circular

/**
 * A sealed class representing the angle of a circular layout.
 */
sealed class CircularLayoutAngle(val angle: Int) {
    /**
     * The left angle.
     */
    object Left : CircularLayoutAngle(0)

    /**
     * The top angle.
     */
    object Top : CircularLayoutAngle(90)

    /**
     * The right angle.
     */
    object Right : CircularLayoutAngle(180)

    /**
     * The bottom angle.
     */
    object Bottom : CircularLayoutAngle(270)

    /**
     * A custom angle.
     *
     * @param value The custom angle.
     */
    data class Angle(
        val value: Int
    ) : CircularLayoutAngle(value)
}
