/*
 * Callback that starts hiding the bottom sheet and asks the view model to log out.
 */
package com.galnodex.datamobilex.ui.presentation.main.other

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class HideBottomSheetAndLogoutAction(
    private val coroutineScope: CoroutineScope,
    private val viewModel: OtherViewModel,
    private val bottomSheetState: AppBottomSheetState
) : () -> Unit {

    override fun invoke() {
        coroutineScope.launch {
            bottomSheetState.hide()
        }

        // Logout is requested at once, without waiting for the launched hide to finish.
        viewModel.logout()
    }
}
