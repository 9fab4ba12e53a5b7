/*
 * Turns an FTP check failure callback into view model work: each call hands launchOnMain a block
 * that emits the failed-check event for that Failure.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import com.galnodex.datamobilex.core.exception.Failure

internal class FtpCheckFailedLambda(
    private val impl: SettingsEditExchangeProfileViewModelImpl,
) : (Failure) -> Any {
    // Returns whatever launchOnMain returns for the started coroutine.
    override fun invoke(failure: Failure): Any {
        return impl.launchOnMain {
            FtpCheckFailedEventLambda(impl, failure).invoke()
        }
    }
}
