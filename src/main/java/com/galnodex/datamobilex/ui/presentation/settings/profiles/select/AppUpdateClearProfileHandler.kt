/*
 * Used when the app update profile is cleared. Invoked with no arguments, it launches a coroutine
 * on the main dispatcher in the given scope, hides the bottom sheet and then calls onClearProfile.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.select

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AppUpdateClearProfileHandler(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val onClearProfile: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch(Dispatchers.Main) {
            // The sheet is closed first, the profile is cleared afterwards
            bottomSheetState.hide()
            onClearProfile()
        }
    }
}
