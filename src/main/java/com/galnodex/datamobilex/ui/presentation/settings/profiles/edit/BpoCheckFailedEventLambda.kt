/*
 * Wraps a captured Failure so that a later suspend call can emit it to the view model as a failed
 * BPO profile check event.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import com.galnodex.datamobilex.core.exception.Failure

internal class BpoCheckFailedEventLambda(
    private val impl: SettingsEditExchangeProfileViewModelImpl,
    private val failure: Failure,
) {
    suspend operator fun invoke() {
        impl.sendEvent(
            SettingsEditExchangeProfileViewModel.Event.BpoProfileCheck.Failed(
                failure
            )
        )
    }
}
