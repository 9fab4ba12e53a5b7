/*
 * Callback with no arguments that launches HideSheetAndOpenFilterSetup in scope.
 */
package com.galnodex.datamobilex.ui.presentation.doc.tare

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class OpenFilterSetup(
    private val scope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val navigator: DocNavigator,
) : () -> Unit {
    override fun invoke() {
        // The caller returns at once; hiding the sheet and then navigating happen later, in that
        // order, inside the launched coroutine.
        scope.launch {
            HideSheetAndOpenFilterSetup(
                bottomSheetState = bottomSheetState,
                navigator = navigator,
            ).invoke()
        }
    }
}
