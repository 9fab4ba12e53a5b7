/*
 * Hides the bottom sheet, then runs the close callback; as a () -> Unit it can be passed wherever
 * a click handler is expected.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class CloseLoginPasswordAction(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val onCloseClicked: () -> Unit
) : () -> Unit {
    override fun invoke() {
        // invoke returns before the sheet finishes hiding.
        coroutineScope.launch {
            bottomSheetState.hide()
            onCloseClicked()
        }
    }
}
