/*
 * Holds one color per document priority level from 0 to 9, and lets callers index it like a list
 * so that a priority number maps straight to its color.
 */
package com.galnodex.datamobilex.theme

import androidx.compose.ui.graphics.Color

data class DocPriorityColors(
    val priority0: Color,
    val priority1: Color,
    val priority2: Color,
    val priority3: Color,
    val priority4: Color,
    val priority5: Color,
    val priority6: Color,
    val priority7: Color,
    val priority8: Color,
    val priority9: Color,
) {
    /**
     * Any value outside 0..9, negative ones included, falls back to priority9, so a lookup never
     * throws. For example, get(12) and get(-1) both return priority9.
     */
    operator fun get(priority: Int) = when(priority) {
        0 -> priority0
        1 -> priority1
        2 -> priority2
        3 -> priority3
        4 -> priority4
        5 -> priority5
        6 -> priority6
        7 -> priority7
        8 -> priority8
        9 -> priority9
        else -> priority9
    }
}
