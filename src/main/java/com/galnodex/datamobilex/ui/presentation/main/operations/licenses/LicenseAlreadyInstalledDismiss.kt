/*
 * Dismiss handler of the license-already-installed sheet: it launches a coroutine in the given
 * scope that hides the sheet through LicenseAlreadyInstalledHide.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class LicenseAlreadyInstalledDismiss(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState
) : () -> Unit {
    override fun invoke() {
        // invoke returns at once, and the hiding completes later.
        coroutineScope.launch {
            LicenseAlreadyInstalledHide(bottomSheetState)()
        }
    }
}
