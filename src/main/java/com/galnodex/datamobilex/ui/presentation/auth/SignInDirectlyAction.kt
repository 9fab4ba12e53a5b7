/*
 * Wraps a view model and sign data into a no-argument callback that signs in directly.
 */
package com.galnodex.datamobilex.ui.presentation.auth

private class SignInDirectlyAction(
    private val viewModel: SignInViewModelImpl,
    private val signData: SignInViewModel.SignData
) : () -> Unit {
    override operator fun invoke() {
        viewModel.signInDirectly(signData)
    }
}
