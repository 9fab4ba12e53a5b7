/*
 * Turns an email callback into cloud registration plus trial activation, unlike the plain
 * authorization action.
 */
package com.galnodex.datamobilex.ui.presentation.welcome

internal class LicensePageEmailAction(
    private val viewModel: WelcomeScreenViewModel,
) : (String) -> Unit {
    override fun invoke(email: String) {
        viewModel.registerInCloudAndActivateTrial(email)
    }
}
