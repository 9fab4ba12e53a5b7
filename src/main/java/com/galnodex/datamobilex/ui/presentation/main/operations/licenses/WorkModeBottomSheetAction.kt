/*
 * Opens the license work mode picker with every LicenseWorkMode entry as a choice. A pick goes to
 * WorkModeSelectedHandler, which is built from the same scope, sheet state, resources and view
 * model. That lets it open the demo confirmation sheet on the same sheet state or change the mode
 * directly.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import com.galnodex.datamobilex.core.licensing.LicenseWorkMode
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

class WorkModeBottomSheetAction(
    val coroutineScope: CoroutineScope,
    val bottomSheetState: AppBottomSheetState,
    val resourcesProvider: ResourcesProvider,
    val screenState: LicenseScreenState,
    val viewModel: LicenseViewModel,
) : () -> Unit {
    override fun invoke() {
        showLicenseWorkModeBottomSheet(
            coroutineScope,
            bottomSheetState,
            resourcesProvider,
            values = LicenseWorkMode.entries,
            screenState = screenState,
            onLicenseWorkModeChanged = WorkModeSelectedHandler(
                screenState, bottomSheetState, resourcesProvider, coroutineScope, viewModel
            )
        )
    }
}
