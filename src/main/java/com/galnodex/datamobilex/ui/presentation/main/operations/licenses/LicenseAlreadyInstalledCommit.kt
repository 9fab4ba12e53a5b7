/*
 * Confirm action of the license-already-installed sheet: it suspends until the sheet is hidden,
 * then runs the caller's commit callback.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

internal class LicenseAlreadyInstalledCommit(
    private val bottomSheetState: AppBottomSheetState,
    private val onCommit: () -> Unit
) {
    suspend operator fun invoke() {
        bottomSheetState.hide()
        onCommit()
    }
}
