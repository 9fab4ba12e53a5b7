/*
 * Asks the view model to request a trial license, without changing screen state.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

class RequestTrialLicenseAction(
    val viewModel: LicenseViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.requestTrialLicense()
    }
}
