/*
 * Selection handler for the work-mode list: it ignores a null mode and otherwise launches
 * LicenseWorkModeChange in the given scope, which hides the sheet and then reports the mode.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import com.galnodex.datamobilex.core.licensing.LicenseWorkMode
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class LicenseWorkModeSelected(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val onLicenseWorkModeChanged: (LicenseWorkMode) -> Unit
) : (Int?, LicenseWorkMode?) -> Unit {
    override fun invoke(index: Int?, value: LicenseWorkMode?) {
        // The index is unused. For example, (2, null) does nothing, while (2, mode) applies mode
        // whatever its position.
        value?.let { item ->
            coroutineScope.launch {
                LicenseWorkModeChange(
                    bottomSheetState,
                    onLicenseWorkModeChanged,
                    item
                )()
            }
        }
    }
}
