/*
 * Callable action that asks the view model to check license state.
 */
package com.galnodex.datamobilex.ui.presentation.auth

internal class CheckLicenseStateAction(
    private val viewModel: SignInViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.checkLicenseState()
    }
}
