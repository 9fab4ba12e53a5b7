/*
 * Offsets the icon horizontally by one seventh of iconBoxWidth, read as dp and rounded to pixels,
 * with y at zero. For example, a width of 70 gives 10 dp, which is 20 px at density 2.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset

internal class TemplateIconOffset(private val iconBoxWidth: Float): (Density) -> IntOffset {
    override fun invoke(density: Density): IntOffset {
        return IntOffset(
            x = with(density) { Dp(iconBoxWidth / 7).roundToPx() },
            y = 0
        )
    }
}
