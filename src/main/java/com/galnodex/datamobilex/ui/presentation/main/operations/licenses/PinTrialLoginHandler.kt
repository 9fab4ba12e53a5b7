/*
 * Closes the trial PIN input first, then has the view model log in with the PIN and activate a
 * trial.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

class PinTrialLoginHandler(
    val screenState: LicenseScreenState,
    val viewModel: LicenseViewModel
) : (String) -> Unit {
    override fun invoke(pinCode: String) {
        screenState.updateIsCloudPinTrialInput(false)
        viewModel.loginByPinCodeAndActivateTrialLicense(pinCode)
    }
}
