/*
 * Wraps a key-code callback so that picking a key first closes the bottom sheet and then saves,
 * both inside a coroutine launched on the given scope.
 */
package com.galnodex.datamobilex.ui.presentation.settings.remapKeys

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class RemapKeySelectedListener(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val onSave: kotlin.Function1<in kotlin.Int, kotlin.Unit>,
) : kotlin.Function1<kotlin.Int, kotlin.Unit> {
        // Hides the bottom sheet first, then reports the chosen key code.
        override fun invoke(keyCode: Int) {
            coroutineScope.launch {
                bottomSheetState.hide()
                // onSave runs only after hide returns, so if hide throws, the key code is never
                // saved.
                onSave.invoke(keyCode)
            }
        }
}
