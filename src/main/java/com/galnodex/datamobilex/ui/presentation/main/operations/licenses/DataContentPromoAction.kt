/*
 * Click action for the promo license entry. It reads the current license on each invocation and,
 * when no license is installed, calls onShowPromoLicense right away.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.licensing.LicenseType
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

internal class DataContentPromoAction(
    private val licenseProvider: LicenseProvider,
    private val onShowPromoLicense: () -> Unit,
    private val bottomSheetState: AppBottomSheetState,
    private val resourcesProvider: ResourcesProvider,
    private val coroutineScope: CoroutineScope,
) : () -> Unit {
    override fun invoke() {
        if (licenseProvider.license().type == LicenseType.NONE) {
            onShowPromoLicense()
        } else {
            // When a license is already present, a bottom sheet is shown instead, and
            // onShowPromoLicense is handed to it as onCommit so that it runs from the sheet rather
            // than directly.
            showLicenseAlreadyInstalledBottomSheet(
                bottomSheetState = bottomSheetState,
                resourcesProvider = resourcesProvider,
                coroutineScope = coroutineScope,
                onCommit = onShowPromoLicense,
            )
        }
    }
}
