/*
 * Sends the FTP profile check success event, which carries no payload, through the view model when
 * invoked inside a coroutine.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

internal class FtpCheckSuccessEventLambda(
    private val impl: SettingsEditExchangeProfileViewModelImpl,
) {
    suspend operator fun invoke() {
        impl.sendEvent(
            SettingsEditExchangeProfileViewModel.Event.FtpProfileCheck.Success
        )
    }
}
