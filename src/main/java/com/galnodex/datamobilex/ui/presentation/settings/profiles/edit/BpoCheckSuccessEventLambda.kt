/*
 * Emits the BPO profile check success event, which carries no payload, through the view model when
 * invoked inside a coroutine.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

internal class BpoCheckSuccessEventLambda(
    private val impl: SettingsEditExchangeProfileViewModelImpl,
) {
    suspend operator fun invoke() {
        impl.sendEvent(
            SettingsEditExchangeProfileViewModel.Event.BpoProfileCheck.Success
        )
    }
}
