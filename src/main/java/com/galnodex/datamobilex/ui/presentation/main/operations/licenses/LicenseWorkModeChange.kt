/*
 * Applies a chosen license work mode: it suspends until the sheet is hidden, then reports the
 * stored mode to the callback.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import com.galnodex.datamobilex.core.licensing.LicenseWorkMode
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

internal class LicenseWorkModeChange(
    private val bottomSheetState: AppBottomSheetState,
    private val onLicenseWorkModeChanged: (LicenseWorkMode) -> Unit,
    private val value: LicenseWorkMode
) {
    suspend operator fun invoke() {
        // The callback is reached only if hide returns normally.
        bottomSheetState.hide()
        onLicenseWorkModeChanged(value)
    }
}
