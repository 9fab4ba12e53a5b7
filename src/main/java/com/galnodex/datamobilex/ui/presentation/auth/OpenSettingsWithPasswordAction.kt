/*
 * Action that takes the entered password, hides the software keyboard and asks the view model to
 * open settings for the current user with that password.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import androidx.compose.ui.platform.SoftwareKeyboardController

/**
 * Действие для открытия настроек после ввода пароля.
 */
internal class OpenSettingsWithPasswordAction(
    private val keyboardController: SoftwareKeyboardController?,
    private val screenState: SignInScreenState,
    private val viewModel: SignInViewModel
) : (String) -> Unit {
    
    override fun invoke(password: String) {
        keyboardController?.hide()
        val user = screenState.user
        // Without a current user, nothing is opened and the password is discarded.
        if (user != null) {
            viewModel.openSettings(userName = user.userName, password = password)
        }
    }
}
