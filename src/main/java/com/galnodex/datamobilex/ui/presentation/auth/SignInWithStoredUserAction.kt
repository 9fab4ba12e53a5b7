/*
 * Zero-argument action that signs in the current user by name alone, without a password.
 */
package com.galnodex.datamobilex.ui.presentation.auth

/**
 * Действие для входа с сохраненным пользователем.
 */
internal class SignInWithStoredUserAction(
    private val screenState: SignInScreenState,
    private val viewModel: SignInViewModel
) : () -> Unit {
    
    override fun invoke() {
        val userName = screenState.user?.userName
        // No sign-in is attempted when there is no current user or its name is null.
        if (userName != null) {
            viewModel.signIn(userName)
        }
    }
}
