/*
 * Wraps hiding the bottom sheet as a no-argument callback, so a plain () -> Unit handler can start
 * the hide in a coroutine on the given scope.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class HidePackSheetLauncher(
    private val scope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
) : Function0<Unit> {
    override fun invoke() {
        scope.launch {
            bottomSheetState.hide()
        }
    }
}
