/*
 * Reads license data from settings and sends it as an event through the view model.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

class ChangeWorkModeEventAction(
    private val viewModel: LicenseViewModelImpl
) {
    suspend operator fun invoke() {
        viewModel.sendEvent(viewModel.getEventLicenseDataFromSettings())
    }
}
