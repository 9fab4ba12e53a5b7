/*
 * Turns an email callback into a cloud registration request on the welcome view model.
 */
package com.galnodex.datamobilex.ui.presentation.welcome

internal class AuthorizationEmailAction(
    private val viewModel: WelcomeScreenViewModel,
) : (String) -> Unit {
    override fun invoke(email: String) {
        viewModel.registerInCloud(email)
    }
}
