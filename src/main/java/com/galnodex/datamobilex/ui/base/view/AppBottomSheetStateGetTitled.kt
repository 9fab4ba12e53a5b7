/*
 * Renders titled content inside TitleBottomSheetContent, with an optional bottom area and a
 * scrollable body.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable

internal class AppBottomSheetStateGetTitled(private val data: AppBottomSheetState.Content.Titled) {
    @Composable
    operator fun invoke() {
        // The caller's scroll state wins; otherwise one is remembered so the position holds across
        // recompositions.
        val scrollState = data.scrollState ?: rememberScrollState()

        TitleBottomSheetContent(
            title = data.title,
            scrollState = scrollState,
            bottomContent = data.bottomContent,
            content = data.content
        )
    }
}
