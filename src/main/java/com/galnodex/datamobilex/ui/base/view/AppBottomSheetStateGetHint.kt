/*
 * Renders a hint bottom sheet by handing the stored title and hint text to HintContent.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable

internal class AppBottomSheetStateGetHint(private val data: AppBottomSheetState.Content.Hint) {
    @Composable
    operator fun invoke() = HintContent(data.title, data.hint)
}
