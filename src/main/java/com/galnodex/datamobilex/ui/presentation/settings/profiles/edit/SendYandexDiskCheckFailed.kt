/*
 * Wraps the given Failure in a YandexDiskProfileCheck.Failed event and emits it through sendEvent.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import com.galnodex.datamobilex.core.exception.Failure

internal suspend fun SettingsEditExchangeProfileViewModelImpl.sendYandexDiskCheckFailed(failure: Failure) {
    sendEvent(SettingsEditExchangeProfileViewModel.Event.YandexDiskProfileCheck.Failed(failure))
}
