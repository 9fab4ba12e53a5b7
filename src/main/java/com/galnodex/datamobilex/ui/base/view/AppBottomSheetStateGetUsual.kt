/*
 * Renders a plain sheet through AppBottomSheetContent, with optional top and bottom areas around
 * the dataContent body.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable

internal class AppBottomSheetStateGetUsual(private val data: AppBottomSheetState.Content.Usual) {
    @Composable
    operator fun invoke() {
        // Scroll state from the content is reused when present, else remembered here so the
        // position holds across recompositions.
        val scrollState = data.scrollState ?: rememberScrollState()

        AppBottomSheetContent(
            scrollState = scrollState,
            topContent = data.topContent,
            bottomContent = data.bottomContent,
            content = data.dataContent
        )
    }
}
