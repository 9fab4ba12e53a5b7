/*
 * Serves as the success callback of an FTP check: it ignores its UseCase.None argument and starts
 * the success event via launchOnMain.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import com.galnodex.datamobilex.core.interactor.UseCase

internal class FtpCheckSuccessLambda(
    private val impl: SettingsEditExchangeProfileViewModelImpl,
) : (UseCase.None) -> Any {
    override fun invoke(it: UseCase.None): Any {
        return impl.launchOnMain {
            FtpCheckSuccessEventLambda(impl).invoke()
        }
    }
}
