/*
 * Keeps a CheckOnlineConnectionUseCase.Result and, when invoked inside a coroutine, sends the view
 * model an online profile check success event carrying that result's remoteMessage.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import com.galnodex.datamobilex.domain.interactors.CheckOnlineConnectionUseCase

internal class OnlineCheckSuccessEventLambda(
    private val impl: SettingsEditExchangeProfileViewModelImpl,
    private val it: CheckOnlineConnectionUseCase.Result,
) {
    suspend operator fun invoke() {
        impl.sendEvent(
            SettingsEditExchangeProfileViewModel.Event.OnlineProfileCheck.Success(
                it.remoteMessage
            )
        )
    }
}
