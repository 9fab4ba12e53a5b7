/*
 * Text-change callback that passes each new password value to the sign-in state.
 */
package com.galnodex.datamobilex.ui.presentation.auth

internal class PasswordChangeListener(
    private val signInState: SignInState
) : (String) -> Unit {
    override fun invoke(newPassword: String) {
        signInState.onPasswordChanged(newPassword)
    }
}
