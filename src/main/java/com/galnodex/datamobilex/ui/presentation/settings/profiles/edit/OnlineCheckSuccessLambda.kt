/*
 * Acts as the success callback of an online check: each Result goes into a block given to
 * launchOnMain, and that block emits the success event with the result's remoteMessage.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import com.galnodex.datamobilex.domain.interactors.CheckOnlineConnectionUseCase

internal class OnlineCheckSuccessLambda(
    private val impl: SettingsEditExchangeProfileViewModelImpl,
) : (CheckOnlineConnectionUseCase.Result) -> Any {
    override fun invoke(it: CheckOnlineConnectionUseCase.Result): Any {
        return impl.launchOnMain {
            OnlineCheckSuccessEventLambda(impl, it).invoke()
        }
    }
}
