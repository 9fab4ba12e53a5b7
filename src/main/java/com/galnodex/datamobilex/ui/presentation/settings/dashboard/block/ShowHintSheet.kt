/*
 * Opens the bottom sheet with a hint built from a fixed title and optional hint text.
 */
package com.galnodex.datamobilex.ui.presentation.settings.dashboard.block

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

internal class ShowHintSheet(
    private val bottomSheetState: AppBottomSheetState,
    private val title: String,
    private val hint: String?
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // A null hint is sent as empty text, and the call suspends until show returns.
        bottomSheetState.show(
            content = AppBottomSheetState.Content.Hint(
                title = title,
                hint = hint.orEmpty()
            )
        )
    }
}
