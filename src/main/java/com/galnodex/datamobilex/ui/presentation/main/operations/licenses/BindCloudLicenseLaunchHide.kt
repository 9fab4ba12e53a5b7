/*
 * Plain no-argument callback that launches a coroutine in the given scope to hide the bottom sheet
 * without applying anything.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class BindCloudLicenseLaunchHide(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
) : () -> Unit {
    override fun invoke() {
        // invoke returns before the sheet is hidden.
        coroutineScope.launch {
            BindCloudLicenseHide(
                bottomSheetState = bottomSheetState,
            )()
        }
    }
}
