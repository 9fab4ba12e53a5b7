/*
 * Renders a toolbar overflow sheet as a title plus content through TitleBottomSheetContent,
 * passing neither scroll state nor bottom content.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable

internal class AppBottomSheetStateGetToolbarMore(private val data: AppBottomSheetState.Content.ToolbarMore) {
    @Composable
    operator fun invoke() {
        TitleBottomSheetContent(
            title = data.title,
            content = data.content
        )
    }
}
