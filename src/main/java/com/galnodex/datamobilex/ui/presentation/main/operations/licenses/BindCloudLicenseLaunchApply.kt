/*
 * Plain no-argument callback that starts the suspend hide-then-apply step in the given coroutine
 * scope.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class BindCloudLicenseLaunchApply(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val onApply: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        // invoke returns at once; hiding and onApply happen later inside this coroutine.
        coroutineScope.launch {
            BindCloudLicenseHideAndApply(
                bottomSheetState = bottomSheetState,
                onApply = onApply,
            )()
        }
    }
}
