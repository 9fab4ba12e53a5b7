/*
 * Wraps the suspend hide in a plain no-argument callback, so non-suspending code can dismiss the
 * sheet by launching it in the given scope.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Колбэк без аргументов: в [scope] просто hide BS.
 */
internal class InputQtyKitHideLauncher(
    private val scope: CoroutineScope,
    private val bsState: AppBottomSheetState
) : () -> Unit {
    override fun invoke() {
        scope.launch { inputQtyKitHide(bsState) }
    }
}
