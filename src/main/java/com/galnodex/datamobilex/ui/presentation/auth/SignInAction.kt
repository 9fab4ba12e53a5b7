/*
 * Returns a deferred lambda, so signIn runs only when that lambda is invoked.
 */
package com.galnodex.datamobilex.ui.presentation.auth

private fun SignInViewModelImpl.signInAction(data: SignInViewModel.SignData) = { signIn(data.userName, data.password) }
