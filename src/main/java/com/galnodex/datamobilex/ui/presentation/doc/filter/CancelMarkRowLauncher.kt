/*
 * A no-argument callback that hides the bottom sheet, then cancels the row matching the stored
 * full barcode.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class CancelMarkRowLauncher(
    private val scope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val viewModel: DocFilterViewModel,
    private val fullBarcode: String,
) : Function0<Unit> {
    override fun invoke() {
        scope.launch {
            bottomSheetState.hide()
            // This runs in the same launched coroutine, only after hide() returns.
            viewModel.cancelRowByBarcode(fullBarcode)
        }
    }
}
