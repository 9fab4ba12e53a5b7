/*
 * Dismisses the export sheet by hiding it inside a coroutine in scope, with no export and no view
 * model call.
 */
package com.galnodex.datamobilex.ui.presentation.settings.db

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ExportDbDismissHandler(
    private val scope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
) {
    operator fun invoke() {
        scope.launch {
            bottomSheetState.hide()
        }
    }
}
