/*
 * Callback that calls showBindCloudLicenseBottomSheet with the sheet state, resources, scope and a
 * BindCloudLicenseAction built from the screen state and view model.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

class BindCloudLicenseSheet(
    private val bottomSheetState: AppBottomSheetState,
    private val resourcesProvider: ResourcesProvider,
    private val coroutineScope: CoroutineScope,
    private val screenState: LicenseScreenState,
    private val viewModel: LicenseViewModel,
) : () -> Unit {
    override fun invoke() {
        showBindCloudLicenseBottomSheet(
            bottomSheetState,
            resourcesProvider,
            coroutineScope,
            BindCloudLicenseAction(
                screenState = screenState,
                viewModel = viewModel,
            ),
        )
    }
}
