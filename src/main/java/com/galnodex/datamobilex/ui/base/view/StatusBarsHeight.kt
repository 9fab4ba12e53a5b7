/*
 * Returns the status bars' top padding as a raw Float, so 24.dp yields 24f.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.layout.PaddingValues

internal class StatusBarsHeight(
    private val statusBarsPaddings: PaddingValues
) : () -> Float {
    override fun invoke(): Float {
        return statusBarsPaddings.calculateTopPadding().value
    }

}
