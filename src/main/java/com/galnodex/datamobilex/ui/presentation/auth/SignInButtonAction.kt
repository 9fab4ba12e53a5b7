/*
 * Click action that signs in through the view model, using the user name and password held in the
 * sign-in state when it is invoked.
 */
package com.galnodex.datamobilex.ui.presentation.auth

internal class SignInButtonAction(
    private val viewModel: SignInViewModel,
    private val signInState: SignInState
) : () -> Unit {
    override fun invoke() {
        viewModel.signIn(signInState.userName, signInState.password)
    }
}
