/*
 * Demo-license prompt callback: passes the "don't show again" flag and the screen's current user
 * to confirmDemoLicenseInfo with needOpenLicense true; does nothing when there is no user.
 */
package com.galnodex.datamobilex.ui.presentation.auth

private class SignInScreenHandleViewModelEvent10Lambda5(
    private val screenState: SignInScreenState,
    private val viewModel: SignInViewModel
) : ((Boolean) -> Unit)
{
    override fun invoke(it: Boolean) {
        screenState.user?.let { user ->
            viewModel.confirmDemoLicenseInfo(
                notShowDemoLicenseInfoAgain = it,
                user = user,
                needOpenLicense = true
            )
        }
    }
}
