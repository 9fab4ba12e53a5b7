package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Колбэк с введённым значением:
 * в [scope] hide BS и передаём значение дальше.
 */
internal class InputQtyKitCommitLauncher(
    private val scope: CoroutineScope,
    private val bsState: AppBottomSheetState,
    private val onResult: (Int) -> Unit
) : (Int?) -> Unit {
    override fun invoke(result: Int?) {
        // invoke returns at once; hiding and onResult run later in scope, and never start if scope
        // is already cancelled.
        scope.launch { inputQtyKitCommit(bsState, result, onResult) }
    }
}
