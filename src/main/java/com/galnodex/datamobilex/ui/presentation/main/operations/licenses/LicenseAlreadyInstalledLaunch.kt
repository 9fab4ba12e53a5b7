/*
 * Non-suspending entry point to LicenseAlreadyInstalledCommit: it launches that step in the given
 * scope, so the sheet hides and the commit callback runs after invoke returns.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class LicenseAlreadyInstalledLaunch(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val onCommit: () -> Unit
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            LicenseAlreadyInstalledCommit(bottomSheetState, onCommit)()
        }
    }
}
