package com.galnodex.datamobilex.ui.presentation.doc.marking.ean

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Коммит введённого в BottomSheet кода: в корутине закрыть sheet, затем вызвать onCommit.
 */
internal class EnterBarcodeCommitHandler(
    private val scope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val onCommit: (String) -> Unit,
) : (String) -> Unit {
    override fun invoke(barcode: String) {
        scope.launch {
            // Order matters: onCommit runs only after hide() returns, in the same coroutine, and
            // receives the barcode unchanged.
            bottomSheetState.hide()
            onCommit(barcode)
        }
    }
}
