/*
 * Holds a Failure and, when invoked inside a coroutine, sends it to the view model as a failed
 * online profile check event.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import com.galnodex.datamobilex.core.exception.Failure

internal class OnlineCheckFailedEventLambda(
    private val impl: SettingsEditExchangeProfileViewModelImpl,
    private val failure: Failure,
) {
    suspend operator fun invoke() {
        impl.sendEvent(
            SettingsEditExchangeProfileViewModel.Event.OnlineProfileCheck.Failed(
                failure
            )
        )
    }
}
