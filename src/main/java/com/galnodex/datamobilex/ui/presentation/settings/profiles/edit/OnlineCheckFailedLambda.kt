/*
 * Acts as the failure callback of an online check, passing each Failure into a launchOnMain block
 * that emits the failed-check event.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import com.galnodex.datamobilex.core.exception.Failure

internal class OnlineCheckFailedLambda(
    private val impl: SettingsEditExchangeProfileViewModelImpl,
) : (Failure) -> Any {
    override fun invoke(failure: Failure): Any {
        return impl.launchOnMain {
            OnlineCheckFailedEventLambda(impl, failure).invoke()
        }
    }
}
