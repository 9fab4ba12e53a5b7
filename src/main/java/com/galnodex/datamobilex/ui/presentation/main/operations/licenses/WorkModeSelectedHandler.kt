/*
 * Reacts to a work mode chosen in the picker by comparing it with the mode in the screen state.
 * Only an actual change is acted on. A switch to Demo is deferred to a confirmation sheet, while
 * other modes are applied through the view model right away.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import com.galnodex.datamobilex.core.licensing.LicenseWorkMode
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

class WorkModeSelectedHandler(
    val screenState: LicenseScreenState,
    val bottomSheetState: AppBottomSheetState,
    val resourcesProvider: ResourcesProvider,
    val coroutineScope: CoroutineScope,
    val viewModel: LicenseViewModel,
) : (LicenseWorkMode) -> Unit {
    override fun invoke(selectedWorkMode: LicenseWorkMode) {
        // Reselecting the current mode does nothing: no sheet opens and the view model is not
        // called.
        if (screenState.licenseWorkMode != selectedWorkMode) {
            // Demo goes through the clear-data confirmation sheet first, and LicenseWorkModeSelectAction
            // applies the change.
            if (selectedWorkMode == LicenseWorkMode.Demo) {
                showClearDataOnDemoBottomSheet(
                    bottomSheetState,
                    resourcesProvider,
                    coroutineScope,
                    LicenseWorkModeSelectAction(viewModel, selectedWorkMode),
                )
            } else {
                // Any other differing mode is applied immediately, without confirmation.
                viewModel.changeWorkMode(selectedWorkMode)
            }
        }
    }
}
