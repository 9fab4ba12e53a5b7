/*
 * Returns the top status-bar padding as a raw Float in dp units. It is recomputed from the padding
 * values on every call.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import androidx.compose.foundation.layout.PaddingValues

private class StatusBarsHeightProvider(
    private val statusBarsPaddings: PaddingValues,
) : () -> Float {

    override fun invoke(): Float = statusBarsPaddings.calculateTopPadding().value
}
