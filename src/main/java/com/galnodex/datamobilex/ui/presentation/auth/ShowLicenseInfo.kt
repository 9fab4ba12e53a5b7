/*
 * Passes the license-info request event straight on to sendEvent, unchanged.
 */
package com.galnodex.datamobilex.ui.presentation.auth

internal suspend fun SignInViewModelImpl.showLicenseInfo(event: SignInViewModel.Event.RequireShowLicenseInfo) {
    sendEvent(event)
}
