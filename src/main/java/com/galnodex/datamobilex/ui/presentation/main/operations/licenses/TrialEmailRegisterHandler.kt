/*
 * Closes the trial PIN input first, then has the view model register the email in the cloud and
 * activate a trial.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

class TrialEmailRegisterHandler(
    val screenState: LicenseScreenState,
    val viewModel: LicenseViewModel
) : (String) -> Unit {
    override fun invoke(email: String) {
        screenState.updateIsCloudPinTrialInput(false)
        viewModel.registerInCloudAndActivateTrial(email)
    }
}
