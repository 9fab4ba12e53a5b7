/*
 * Opens settings through the view model, passing the user name and password read from the sign-in
 * state at click time.
 */
package com.galnodex.datamobilex.ui.presentation.auth

internal class OpenSettingsAction(
    private val viewModel: SignInViewModel,
    private val signInState: SignInState
) : () -> Unit {
    override fun invoke() {
        viewModel.openSettings(signInState.userName, signInState.password)
    }
}
