/*
 * Emits the FtpProfileCheck.Success event through sendEvent; it carries no data.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

internal suspend fun SettingsEditExchangeProfileViewModelImpl.sendFtpCheckSuccess() {
    sendEvent(SettingsEditExchangeProfileViewModel.Event.FtpProfileCheck.Success)
}
