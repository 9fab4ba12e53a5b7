/*
 * Suspending action that hides the bottom sheet and then asks the view model to unload device
 * system info into a file.
 */
package com.galnodex.datamobilex.ui.presentation.main.other

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope

class HideBottomSheetAndUnloadAction(
    private val bottomSheetState: AppBottomSheetState,
    private val viewModel: OtherViewModel
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(coroutineScope: CoroutineScope) {
        // The unload call is made only after hide returns.
        bottomSheetState.hide()
        viewModel.unloadDeviceSystemInfoIntoFile()
    }
}
